/*
 * Runs a license check before the application starts, keeping all of its state in static fields.
 * start2 loads overrides for the default settings from application properties prefixed
 * "PurchaseAct_" and restores the saved state from a record store. If a check is due, it shows a
 * message canvas and runs the HTTP request on a new thread. run parses the server reply and sets
 * status, expiry, retries and state. It then hands over to AppInfo.instance.showCanvas or shows a
 * message with soft keys. keyPressed passes the soft key in use to handleKey, which continues,
 * calls PurchaseListener.notifyDone, or opens the buy URL; saveState and the load in start2 must
 * use the same field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class PurchaseCanvas extends Canvas implements Runnable
{
    //CANVAS STATES
    private final static byte STATE_INIT = 0;
    /**
     * State values are stored as a byte by saveState and restored by start2, so renumbering them
     * changes the meaning of records already on the device.
     */
    private final static byte STATE_CHECK = 1;
    private final static byte STATE_ACT = 3;
    private final static byte STATE_DONE = 4;
    private final static byte STATE_NOSERVICE = 5;
    private final static byte STATE_DEMO = 6;
    private final static byte STATE_NOINTERNET = 7;
    private final static byte STATE_NETWORKERROR = 8;
    private final static byte STATE_NEEDEXIT = 9;
    private final static byte STATE_DEIOSCONFIRM = 10;
    //END CANVAS STATES
    //SOFT KEY CODES
    private final static byte SK_NONE = -1;
    /**
     * Codes 0 to 5 index softKeyLabels directly in promptSoftKeys, so their order must match that
     * array; SK_NONE marks an empty slot and is never used as an index.
     */
    private final static byte SK_EXIT = 0;
    private final static byte SK_CONTINUE = 1;
    private final static byte SK_BUY = 2;
    private final static byte SK_DEMO = 3;
    private final static byte SK_YES = 4;
    private final static byte SK_NO = 5;

    //INTERNAL VARIABLES
    private static MIDlet midlet = null;
    private static Display display = null;
    private static PurchaseListener pl = null;
    private static PurchaseCanvas pc = null;
    /**
     * Shared by start2, the UI thread and the check thread started by start2, and persisted across
     * runs by saveState.
     */
    private static byte state = STATE_INIT;
    /**
     * Server status. Values 2 and 1 count as a valid license, with validity periods from
     * settings[4] and settings[3]; any other value takes the invalid-license path in run.
     */
    private static byte purchaseStatus = 0;
    private static String message = "";
    private static String storeName = "";
    /**
     * Stays -1 until a valid reply arrives. Once System.currentTimeMillis() reaches it, start2
     * resets state to STATE_INIT so a new check runs.
     */
    private static long expiryTime = -1;
    private static boolean firstInit = true;
    /**
     * Holds -1 while no id is known. A known id is sent as uaid and appended to the buy URL.
     */
    private static long userId = -1;
    /**
     * Set to 5 after a valid reply. Each failed check decrements it, and while the value before
     * decrementing is positive the application still starts; it reaches 0 after an invalid-license
     * reply.
     */
    private static byte retries = 0;
	/**
	 * Set to 1 when the server reply has no '|'. A nonzero value makes the buy URL end in -1
	 * instead of the user id.
	 */
	private static byte demo = 0;
	/**
	 * Target of openBuyUrl; handleKey replaces it before each use.
	 */
	private static String buyURL = "http://www.shop.example";

	private static byte leftSoftKey = SK_NONE;
	private static byte rightSoftKey = SK_NONE;
	/**
	 * Label order must follow the SK_ codes; SK_DEMO's label reads "Goto" because that key opens
	 * buyURL.
	 */
	private final static String[] softKeyLabels={"Exit", "Continue", "Buy", "Goto", "Yes", "No"};
    //END INTERNAL VARIABLES

    //JAD SETTINGS
    private final static String[] settingNames = new String[]{"Enable", "CheckURL", "BuyURL", "TimeToAdd", "OneTimeCheck", "Valid_LicenseMsg", "Network_UnavailMsg", "Demo_Msg", "UnsubMsg", "ErrorMsg", "SwapKeys", "BuyError", "NeedExit", "DemoEnable", "NeedConfirmation", "ExitConfirm", "NoServiceRepaint", "RequiresSleep"};
    /**
     * Index 3 is 86400000 ms (24 × 60 × 60 × 1000, one day) and index 4 is 2678400000 ms (31 such
     * days); run adds these to the current time to set expiryTime.
     */
    private static String[] settings = new String[]{"1", "http://license.example/prodmgr2/subscription", "http://license.example/prodmgr2/subscription", "86400000", "2678400000", "Validating License", "We are unable to validate your license. Please check your network settings and relaunch the application. You may press 'Continue' to play in demo mode.", "In demo mode you can experience only limited features. Press 'Buy' to purchase the game or press 'Continue' to play demo.", "You are no longer subscribed to this application.", "Unable to connect. Please try again later or press 'Goto' to visit www.shop.example.", "no","We are unable to identify your account. Please check your network settings and relaunch the application or press 'Goto' to visit www.shop.example.", "yes", "1", "no", "This will exit the application. Do you want to continue?", "no","no"};
    //END JAD SETTINGS

    public static void start2(MIDlet callerClass, PurchaseListener listener)
    {
        // Only the first call since class load or resetState records the MIDlet and loads settings
        // and stored state; later calls reuse the static values and only build a new canvas.
        if(midlet == null)
        {
            midlet = callerClass;
            display = Display.getDisplay(midlet);
            firstInit = true;
        }
        else
        {
            firstInit = false;
        }

        boolean enabled = false;

        if(midlet != null)
        {
            // The enable switch is read straight from the property, not from settings, so the
            // default "1" in settings[0] does not enable the check.
            String v = midlet.getAppProperty("PurchaseAct_Enable");
            if(v != null)
            {
                if("1".equals(v))
                {
                    enabled = true;
                }
            }
        }

        if(enabled)
        {
            if(firstInit)
            {
                //loading settings
                for(int i = 0; i < settingNames.length; i++)
                {
                    String v = midlet.getAppProperty("PurchaseAct_" + settingNames[i]);
                    if(v != null)
                    {
                        settings[i] = v;
                    }
                }
                //end loading settings

                pl = listener;

                //loading state
                RecordStore rs = null;
                storeName = buildStoreName();
                // buildStoreName returns the bare prefix when MIDlet-Name cannot be read, and in
                // that case nothing is loaded.
                if(!"purchase_".equals(storeName))
                {
                    try
                    {
                        rs = RecordStore.openRecordStore(storeName, true);
                        // Only record 1 is read. A short or corrupt record stops the reads at the
                        // failing field, and the remaining fields keep their earlier values.
                        if(0 != rs.getNumRecords())
                        {
                            ByteArrayInputStream bais = null;
                            DataInputStream dis = null;

                            //read existing archiver values
                            try
                            {
                                byte b[] = rs.getRecord(1);
                                bais = new ByteArrayInputStream(b);
                                dis = new DataInputStream(bais);

                                //set archived values on instance

                                //saveState in this order
                                //long expiryTime
                                //byte state
                                //long userId
                                //byte purchaseStatus
                                //byte retries
                                //byte demo

                                expiryTime = dis.readLong();
                                // The fields are read in the order saveState writes them. Any
                                // change to one side must be made to the other, or every later
                                // field shifts.
                                state = dis.readByte();
                                userId = dis.readLong();
                                purchaseStatus = dis.readByte();
                                retries = dis.readByte();
								demo = dis.readByte();
                            }
                            catch(Exception e)
                            {
                            }
                            finally
                            {
                                try
                                {
                                    dis.close();
                                    bais.close();
                                }
                                catch(Exception e){}
                            }
                        }
                    }
                    catch(RecordStoreFullException e)
                    {
                    }
                    catch(RecordStoreNotFoundException e)
                    {
                    }
                    catch(IllegalArgumentException e)
                    {
                    }
                    catch(RecordStoreException e)
                    {
                    }
                    finally
                    {
                        try
                        {
                            rs.closeRecordStore();
                        }
                        catch(Exception e){}
                    }
                }
                //done loading state

                if(purchaseStatus == 2 || purchaseStatus == 1)
                {
                    // Status 1 or 2 keeps the stored state until expiryTime; any other status
                    // forces a new check. For example, STATE_ACT saved with an expiry still ahead
                    // is kept, so no request is made this run.
                    if(expiryTime <= System.currentTimeMillis())
                    {
                        state = STATE_INIT;
                    }
                }
                else
                {
                    state = STATE_INIT;
                }


            }
            //end initialization

            pc = new PurchaseCanvas();

            // Only STATE_INIT starts a check. Any other restored state, such as an unexpired
            // STATE_ACT, leaves the new canvas unshown and starts no thread.
            if(state == STATE_INIT)
            {
                state = STATE_CHECK;
                pc.showMessage(settings[5]);
                // run executes on its own thread, so start2 returns while the request is still in
                // progress.
                new Thread(pc).start();
            }
        }
        else
        {
            // With the check disabled, nothing here shows a canvas or calls the listener.
            firstInit = false;
        }
    }

    /**
     * Sets the shared message and shows this canvas full screen. It then clears the soft keys it
     * lists and sets the pair chosen by the current state, so callers must assign state before
     * calling.
     */
    private void showMessage(String message)
    {
        PurchaseCanvas.message = message;
        display.setCurrent(this);

        setFullScreenMode(true);

        clearSoftKey(SK_CONTINUE);
        clearSoftKey(SK_EXIT);
        clearSoftKey(SK_BUY);
        clearSoftKey(SK_YES);
        clearSoftKey(SK_NO);

        // The order of the two setSoftKey calls matters, because setSoftKey places a key according
        // to which slot is already filled.
        if(state == STATE_DEMO)
        {
            setSoftKey(SK_CONTINUE);
            setSoftKey(SK_BUY);
        }
        else if(state == STATE_NOINTERNET)
        {
            setSoftKey(SK_CONTINUE);
            setSoftKey(SK_EXIT);
        }
        else if(state == STATE_NEEDEXIT)
        {
            setSoftKey(SK_EXIT);
        }
        else if(state == STATE_NOSERVICE)
        {
            setSoftKey(SK_EXIT);
            setSoftKey(SK_BUY);
        }
        else if(state == STATE_NETWORKERROR)
        {
            setSoftKey(SK_EXIT);
            setSoftKey(SK_DEMO);
        }
        else if(state == STATE_DEIOSCONFIRM)
        {
            setSoftKey(SK_NO);
            setSoftKey(SK_YES);
        }

        repaint();
        // When settings[16] is "yes", serviceRepaints is skipped, so the call returns without
        // waiting for the paint to finish.
        if(!"yes".equals(settings[16].toLowerCase()))
        {
            serviceRepaints();
        }
    }

    //Draws the message word-wrapped to the screen width, then the soft key labels
    protected final void paint(Graphics g)
    {
        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0x00FFFFFF);

        // Line counter starting at 1. Line n is drawn at y = (font height + 1) × n, so the first
        // line sits one line height below the top.
        int ln = 1;
        String str = message;
        while(str.length()>0)
        {
            if (str.startsWith(" "))//line must not start with a space.  This gets rid of leading spaces, but also, it means wrapping occurs on explicit spaces
            {
                str = str.substring(1);
                continue;
            }
            int len = 0;
            int lastSpace = 0;
            int numChars = 0;
            boolean done = false;

            // Adds character widths until the next character would overflow the screen width,
            // remembering the last space that fit.
            for (int i = 0; i < str.length(); i++)
            {
                int charWidth = g.getFont().charWidth(str.charAt(i));
                if (len+charWidth > getWidth())
                {
                    break;
                }
                len+=charWidth;

                if(str.charAt(i)==' ')//set this position as the last space.  This is used as the break point if the whole line doesn't fit.
                {
                    lastSpace = i;
                }
                numChars++;

                if(i == str.length()-1)//this is true if the whole line can fit.  Therefore, we don't need to do any special clipping at the end of the line.
                {
                    done = true;
                }
            }
            // Example: for "ab cd" on a screen where four characters fit, lastSpace is 2 and done
            // stays false. So "ab" is drawn, and the remaining " cd" loses its leading space on
            // the next pass. With no space in the fitting part, the line breaks mid-word at the
            // overflow point.
            if(lastSpace > 0 && (!done))//String won't fit on a single line.  so we clip it by space.
            {
                numChars = lastSpace;
            }
            g.drawSubstring(str, 0, numChars, getWidth()/2, (g.getFont().getHeight()+1)*ln++, Graphics.TOP | Graphics.HCENTER);

            if(numChars >= str.length()-1)//we've reached the end of the String
            {
                str = "";
            }
            else//handle the case where the line wraps.
            {
                //clears the last space
                str = str.substring(numChars);
            }
        }

		// Soft key labels are drawn last so they stay on top of any message text that reaches the
		// bottom edge.
		promptSoftKeys(g, leftSoftKey, rightSoftKey);
    }

    /**
     * Builds the check URL from settings[1] plus sellId, subNo when the CarrierDeviceId property
     * is non-empty, uaid when userId is known, and the demo flag. It reads the whole response and
     * sets the outcome. A non-OK response or any network exception goes to the retry logic in the
     * catch block.
     */
    public final void run()
    {
        HttpConnection con = null;
        InputStream is = null;
        StringBuffer url = new StringBuffer();
		// This local shadows the static field and starts at -1, so a reply that cannot be parsed
		// leads to the invalid-license branch.
		byte purchaseStatus = -1;

        showMessage(settings[5]);

        try
        {
            url.append(settings[1]);

            url.append("?sellId=" + midlet.getAppProperty("Subscription_SellableEntityId"));
            String subNo = midlet.getAppProperty("CarrierDeviceId");
            if((subNo != null) && (!subNo.equals("")))
            {
                url.append("&subNo=" + subNo);
            }

            if(userId != -1)
            {
                url.append("&uaid=" + userId);
            }

            url.append("&demo=" + ((isDemo())?"true":"false"));

            con = (HttpConnection)Connector.open(url.toString());
            is = con.openInputStream();

            // A response code of 100 is accepted as well as 200.
            if((con.getResponseCode() == HttpConnection.HTTP_OK) || (con.getResponseCode() == 100))
            {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i;
				while((i = is.read()) != -1)
				{
					baos.write(i);
				}
				byte[] b = baos.toByteArray();
				baos.close();

                //we got a valid response
                //read from resp
				String resp = new String(b);
				resp = resp.trim();
				try
				{
					if(resp != null)
					{
						if(resp.indexOf('|') != -1)
						{
							// Example: the reply "2|12345" gives status 2 and userId 12345. The
							// reply "0" gives status 0 and sets demo to 1. If the status parses
							// but the id does not, the status is kept and userId is left
							// unchanged.
							purchaseStatus = (byte)Integer.parseInt(resp.substring(0,resp.indexOf('|')));
							userId = Long.parseLong(resp.substring(resp.indexOf('|')+1));
                            saveState();
						}
						else if(!(resp == null || resp.equals("")))
						{
							purchaseStatus = (byte)Integer.parseInt(resp);
							demo = 1;
							saveState();
						}
					}
				}
				catch(Exception e)
				{
				}

                // Copies the parsed value to the static field only after parsing, so the field
                // changes once per reply.
                this.purchaseStatus = purchaseStatus;

                // Status 2 uses the longer settings[4] period (31 days by default); status 1 uses
                // settings[3] (one day by default).
                if(purchaseStatus == 2)
                {
                    retries = 5;

                    //valid license
                    state = STATE_ACT;
                    expiryTime = System.currentTimeMillis() + Long.parseLong(settings[4]);
                    saveState();
                }
                else if(this.purchaseStatus == 1)
                {
                    retries = 5;

                    //valid license
                    state = STATE_ACT;
                    expiryTime = System.currentTimeMillis() + Long.parseLong(settings[3]);
                    saveState();
                }
                else
                {
                    //invalid license
                    boolean _demo = isDemo();

                    // DemoEnable chooses between the demo screen and the unsubscribed screen.
                    // retries is zeroed, so the next network failure is not forgiven.
                    if(_demo)
                    {
                        retries = 0;
                        state = STATE_DEMO;
                        showMessage(settings[7]);
                        saveState();
                    }
                    else
                    {
                        retries = 0;
                        state = STATE_NOSERVICE;
                        showMessage(settings[8]);
                        saveState();
                    }
                }
            }
            else
            {
                // Thrown so that a non-OK response is handled by the same retry logic as a network
                // failure.
                throw new Exception();
            }
        }
        catch(Exception e)
        {
            boolean _demo = isDemo();

            if(_demo)
            {
                // Post-decrement: starting from 5, five failures in a row still start the
                // application, and the sixth shows the message. expiryTime is not extended here,
                // so the next launch checks again.
                if(retries-- > 0)
                {
                    state = STATE_ACT;
                    saveState();
                }
                else
                {
                    state = STATE_NOINTERNET;
                    showMessage(settings[6]);
                }
            }
            else
            {
                if(retries-- > 0)
                {
                    state = STATE_ACT;
                    saveState();
                }
                else
                {
                    state = STATE_NEEDEXIT;
                    showMessage(settings[9]);
                }
            }
        }
        finally
        {
            try
            {
                // is or con may still be null if opening failed; the resulting exceptions are
                // ignored.
                is.close();
            }
            catch(Exception e)
            {
            }
            try
            {
                con.close();
            }
            catch(Exception e)
            {
            }
        }
        // Only STATE_ACT hands over to the application. Every other outcome leaves a message on
        // screen waiting for a soft key.
        if(state == STATE_ACT) AppInfo.instance.showCanvas();
    }

    public static void doNothing()
    {
    }

    /**
     * Clears the static links so the next start2 call counts as a first call and reloads settings
     * and stored state.
     */
    public static void resetState()
    {
        state = STATE_INIT;
        pc = null;
        pl = null;
        midlet = null;
    }

    /**
     * Writes 20 bytes (two 8-byte longs and four bytes) as record 1, in the order start2 reads
     * them. Failures are swallowed, so the previous record stays in place.
     */
    private static void saveState()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(storeName, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            //saveState in this order
            //long expiryTime
            //byte state
            //long userId
            //byte purchaseStatus
            //byte retries
            //byte demo

            dos.writeLong(expiryTime);
            dos.writeByte(state);
            dos.writeLong(userId);
            dos.writeByte(purchaseStatus);
            dos.writeByte(retries);
			dos.writeByte(demo);
            byte[] b = baos.toByteArray();
            // In a new record store the first added record receives ID 1, the ID that setRecord
            // and start2 use.
            if(0 == rs.getNumRecords())
            {
                rs.addRecord(b, 0, b.length);
            }
            else
            {
                rs.setRecord(1, b, 0, b.length);
            }

            dos.close();
            baos.close();
        }
        catch(IOException e)
        {
        }
        catch(RecordStoreFullException e)
        {
        }
        catch(RecordStoreNotFoundException e)
        {
        }
        catch(IllegalArgumentException e)
        {
        }
        catch(RecordStoreException e)
        {
        }
        finally
        {
            try
            {
                rs.closeRecordStore();
            }
            catch(Exception e){}
        }
    }

    /**
     * Appends the trimmed, lowercased MIDlet-Name, cut to 20 characters, giving at most 29
     * characters, within the 32-character limit on record store names. If the property is missing,
     * the exception is caught and the bare prefix is returned.
     */
    private static String buildStoreName()
    {
        String base = "purchase_";
        try
        {
            if(midlet.getAppProperty("MIDlet-Name").trim().length() > 20)
            {
                base += midlet.getAppProperty("MIDlet-Name").trim().toLowerCase().substring(0,20);
            }
            else
            {
                base += midlet.getAppProperty("MIDlet-Name").trim().toLowerCase();
            }
        }
        catch(Exception e)
        {
        }
        return base;
    }

	/**
	 * With SwapKeys "no", Exit, Buy and No go left when that slot is empty, otherwise right, and
	 * all other codes go right. Otherwise those three go right when it is empty, otherwise left,
	 * and the rest go left. Example with "no" on STATE_NOSERVICE: Exit takes the empty left slot,
	 * then Buy finds left taken and goes right.
	 */
	private static void setSoftKey(byte skCode2)
	{
		if(settings[10].toLowerCase().equals("no"))
		{
			if((skCode2 != SK_EXIT)&&(skCode2 != SK_BUY)&&(skCode2 != SK_NO))
			{
				rightSoftKey = skCode2;
			}
			else if(leftSoftKey != SK_NONE)
			{
				rightSoftKey = skCode2;
			}
			else
			{
				leftSoftKey = skCode2;
			}
		}
		else
		{
			if((skCode2 == SK_EXIT)||(skCode2 == SK_BUY)||(skCode2 == SK_NO))
			{
				if(rightSoftKey == SK_NONE)
				{
					rightSoftKey = skCode2;
				}
				else
				{
					leftSoftKey = skCode2;
				}
			}
			else
			{
				leftSoftKey = skCode2;
			}
		}
	}

    /**
     * Clears at most one slot, checking the left slot first.
     */
    private static void clearSoftKey(byte skCode2)
    {
        if(leftSoftKey == skCode2)
        {
            leftSoftKey = SK_NONE;
        }
        else if(rightSoftKey == skCode2)
        {
            rightSoftKey = SK_NONE;
        }
    }

    /**
     * Draws the left label at the bottom-left corner and the right label at the bottom-right
     * corner; an empty slot draws nothing.
     */
    private void promptSoftKeys(Graphics g, byte skCode1, byte skCode2)
    {
        String softKey1 = null;
        String softKey2 = null;

        if(skCode1 != SK_NONE)
        {
            softKey1 = softKeyLabels[skCode1];
        }
        if(skCode2 != SK_NONE)
        {
            softKey2 = softKeyLabels[skCode2];
        }

        g.setColor(0xFFFFFF);

        if(softKey1 != null)
        {
            g.drawString(softKey1, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }

        if(softKey2 != null)
        {
            g.drawString(softKey2, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Ignored while no soft key is shown, and navigation actions are dropped. The right slot
     * answers to codes -7, -22, 22 and FIRE, and the left slot to -6, -21, 21 and -8. Both
     * SwapKeys branches use the same codes, since swapping happens in setSoftKey.
     */
    public final void keyPressed(int keyCode)
    {
        if(leftSoftKey == SK_NONE && rightSoftKey == SK_NONE) return;
        int action = 0;
        try
        {
            // getGameAction may throw for an unknown key code; the action then stays 0 and only
            // the raw key code is matched.
            action = getGameAction(keyCode);
        }
        catch(Exception e)
        {
        }
        if(action == UP || action == DOWN || action == LEFT || action == RIGHT)
        {
            return;
        }
        if(settings[10].toLowerCase().equals("no"))
        {
            if (rightSoftKey != SK_NONE && (keyCode == -7 || keyCode == -22 || keyCode == 22 || keyCode == -7 || action == FIRE))
            {
                handleKey(rightSoftKey);
            }
            else if (leftSoftKey != SK_NONE && (keyCode == -6 || keyCode == -21 || keyCode == 21 || keyCode == -6 || keyCode == -8))
            {
                handleKey(leftSoftKey);
            }
        }
        else
        {
            if (rightSoftKey != SK_NONE && (keyCode == -7 || keyCode == -22 || keyCode == 22 || keyCode == -7 || action == FIRE))
            {
                handleKey(rightSoftKey);
            }
            else if (leftSoftKey != SK_NONE && (keyCode == -6 || keyCode == -21 || keyCode == 21 || keyCode == -6 || keyCode == -8))
            {
                handleKey(leftSoftKey);
            }
        }
    }

    /**
     * Acts on the pressed soft key. Continue and Exit end this screen; Buy, Goto and Yes lead to
     * the buy page, directly or through a confirmation screen.
     */
    private void handleKey(byte skCode)
    {
		{
			// STATE_DONE is never restored as a reason to skip a check, since start2 resets any
			// state unless the status is 1 or 2 and unexpired.
			if(skCode == SK_CONTINUE)
			{
				state = STATE_DONE;
				AppInfo.instance.showCanvas();
				return;
			}
			else if(skCode == SK_BUY)
			{
				try
				{
					// The id is appended with no separator. Example: settings[2] ending in
					// "subscription" with userId 12345 gives "...subscription12345"; in demo mode
					// it gives "...subscription-1".
					String url = settings[2];

					if(demo == 0)
					{
						// Without a known id, the account error is shown with Exit and Goto.
						// buyURL is set to the default shop address so Goto opens it.
						if(userId == -1)
						{
							state = STATE_NETWORKERROR;
							buyURL = "http://www.shop.example";
							pc.showMessage(settings[11]);
						}
						else
						{
							url += userId;

							buyURL = url;
							// With NeedConfirmation "yes", a Yes/No screen comes first, and Yes
							// then calls openBuyUrl with the buyURL already set.
							if(!settings[14].toLowerCase().equals("yes"))
							{
								openBuyUrl();
							}
							else
							{
								state = STATE_DEIOSCONFIRM;
								pc.showMessage(settings[15]);
							}
						}
					}
					else	//demo
					{
						url += -1;

						buyURL = url;
						if(!settings[14].toLowerCase().equals("yes"))
						{
							openBuyUrl();
						}
						else
						{
							state = STATE_DEIOSCONFIRM;
							pc.showMessage(settings[15]);
						}
					}
					return;
				}
				catch(Exception e)
				{
				}
				return;
			}
			else if(skCode == SK_EXIT)
			{
				// Exit hands control back through the listener passed to start2.
				pl.notifyDone();
			}
			else if(skCode == SK_DEMO)
			{
				// Goto opens whatever buyURL the previous screen set.
				if(!settings[14].toLowerCase().equals("yes"))
				{
					openBuyUrl();
				}
				else
				{
					state = STATE_DEIOSCONFIRM;
					pc.showMessage(settings[15]);
				}
			}
			else if(skCode == SK_YES)
			{
				openBuyUrl();
			}
			else if(skCode == SK_NO)
			{
				// No returns to the demo screen with Continue and Buy.
				state = STATE_DEMO;
				showMessage(settings[7]);
			}
		}
    }

	/**
	 * platformRequest returns true when the MIDlet must exit before the request can run. The
	 * listener is notified when the request raised no connection or security error and either exit
	 * is required or NeedExit is not "no"; other exceptions do not block notification.
	 */
	private static void openBuyUrl()
	{
		boolean log = false;
		boolean error = false;

		try
		{
			log = midlet.platformRequest(buyURL);
		}
		catch(ConnectionNotFoundException e)
		{
			error = true;
		}
		catch(SecurityException e)
		{
			error = true;
		}
		catch(Exception e)
		{
		}

		// An optional 100 ms pause after the request, used only when RequiresSleep is "yes".
		if(settings[17].toLowerCase().equals("yes"))
		{
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
			}
		}

		if(!error && (log || !settings[12].toLowerCase().equals("no")))
		{
			pl.notifyDone();
		}
	}

    /**
     * True only when DemoEnable (settings[13]) is exactly "1".
     */
    private static boolean isDemo()
    {
        boolean demoCheck = false;
		if(settings[13] != null && settings[13].equals("1"))
        {
            demoCheck = true;
        }
        return demoCheck;
    }

}
