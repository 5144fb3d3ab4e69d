/*
 * Callback that PurchaseCanvas calls via notifyDone on Exit or after opening the buy page.
 */
package unnamed;

public interface PurchaseListener
{
    void notifyDone();
}
