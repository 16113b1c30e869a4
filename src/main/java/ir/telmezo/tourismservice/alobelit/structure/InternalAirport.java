/*
 * Holds an airport ID and two names, FaName and EnName, as a Serializable object.
 */
package ir.telmezo.tourismservice.alobelit.structure;

import java.io.Serializable;

public class InternalAirport implements Serializable {
    public int ID;
    public String FaName;
    public String EnName;

    public InternalAirport(int ID, String FaName, String EnName) {
        this.ID=ID;
        this.FaName=FaName;
        this.EnName=EnName;
    }
}
