/*
 * Constructs a RichText with arguments 100 and 1 when this class initializes.
 */
package unnamed;

public final class Bootstrap
{
	static
	{
		new RichText(100, 1);
	}
}
