/*
 * Holds one flight as a Serializable set of public fields, so it can be passed whole through Java
 * serialization. Each KEY_ constant gives one field's name as text, for reading or writing the
 * value by name. The three price keys end in M while their fields do not. The empty constructor
 * leaves every field at its Java default, zero for ints and null for strings, to be filled one by
 * one. The full constructor sets all nineteen fields at once.
 */
package ir.telmezo.tourismservice.alobelit.structure;

import java.io.Serializable;

public class Flight implements Serializable {
    public static final String KEY_ID="ID";
    public static final String KEY_SubFlID="SubFlID";
    public static final String KEY_AlName="AlName";
    public static final String KEY_FlClass="FlClass";
    public static final String KEY_FlNumber="FlNumber";
    public static final String KEY_FlDate="FlDate";
    public static final String KEY_FlTime="FlTime";
    public static final String KEY_Weekday="Weekday";
    public static final String KEY_DestinationName="DestinationName";
    public static final String KEY_DestinationID="DestinationID";
    public static final String KEY_DepartureName="DepartureName";
    public static final String KEY_DepartureID="DepartureID";
    public static final String KEY_AdlPriceM="AdlPriceM";
    public static final String KEY_ChdPriceM="ChdPriceM";
    public static final String KEY_InfPriceM="InfPriceM";
    public static final String KEY_AirplaneName="AirplaneName";
    public static final String KEY_Capacity="Capacity";
    public static final String KEY_Remark="Remark";
    public static final String KEY_ServiceItemID="ServiceItemID";

    /**
     * The IDs and Capacity are ints, while date, time and prices are kept as raw text, so nothing
     * here parses them or does price arithmetic.
     */
    public int ID;
    public int SubFlID;
    public String AlName;
    public String FlClass;
    public String FlNumber;
    public String FlDate;
    public String FlTime;
    public String Weekday;
    public String DestinationName;
    public int DestinationID;
    public String DepartureName;
    public int DepartureID;
    public String AdlPrice;
    public String ChdPrice;
    public String InfPrice;
    public String AirplaneName;
    public int Capacity;
    public String Remark;
    public int ServiceItemID;

    public Flight(){

    }

    /**
     * Arguments follow the field declaration order and each is copied to the field of the same
     * name. With so many adjacent Strings, swapped arguments still compile.
     */
    public Flight(int ID, int SubFlID, String AlName, String FlClass, String FlNumber, String FlDate, String FlTime,
                  String Weekday, String DestinationName, int DestinationID, String DepartureName,
                  int DepartureID, String AdlPrice, String ChdPrice, String InfPrice, String AirplaneName,
                  int Capacity, String Remark, int ServiceItemID) {
        this.ID=ID;
        this.SubFlID=SubFlID;
        this.AlName=AlName;
        this.FlClass=FlClass;
        this.FlNumber=FlNumber;
        this.FlDate=FlDate;
        this.FlTime=FlTime;
        this.Weekday=Weekday;
        this.DestinationName=DestinationName;
        this.DestinationID=DestinationID;
        this.DepartureName=DepartureName;
        this.DepartureID=DepartureID;
        this.AdlPrice=AdlPrice;
        this.ChdPrice=ChdPrice;
        this.InfPrice=InfPrice;
        this.AirplaneName=AirplaneName;
        this.Capacity=Capacity;
        this.Remark=Remark;
        this.ServiceItemID=ServiceItemID;
    }
}
