/*
 * Holds two public constant integer arrays, two and seven entries long; nothing in this class
 * reads or changes them.
 */
package unnamed;

// Styleable attribute id sets.
public final class AttrIds
{
	public final static int attrsPrimary[] = {
        2130969064,
        2130969424,
	};

	public final static int attrsSecondary[] = {
        16842931,
        2130969073,
        2130969074,
        2130969075,
        2130969123,
        2130969133,
        2130969134,
	};
}
