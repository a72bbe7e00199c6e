/*
 * A plain mutable holder with no constructor; every field stays null until it is assigned.
 */
package unnamed;

/**
 * A promo item of the home screen: primary is the image URL, secondary the title and tertiary the
 * description.
 */
public class StringTriple {

    public String primary;
    public String secondary;
    public String tertiary;
}
