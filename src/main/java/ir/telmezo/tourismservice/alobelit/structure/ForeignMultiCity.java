/*
 * Declares an empty class with only a no-argument constructor and no state.
 */
package ir.telmezo.tourismservice.alobelit.structure;

public class ForeignMultiCity {

    public ForeignMultiCity(){}
}
