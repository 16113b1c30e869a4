/*
 * Holds one traveler's details in public fields, with no validation. The constructor sets only
 * Title and AgeGroup, puts ID at -1 instead of the int default 0, and sets Origin to 0. Every
 * String besides Title stays null until assigned.
 */
package ir.telmezo.tourismservice.alobelit.structure;

public class Traveler {
    public String Title;
    public int FlightID;
    public int AgeGroup;

    public int ID;
    public String Mobile;
    public String IC;
    public boolean Sex;
    public String FaName;
    public String FaLastname;
    public String EnName;
    public String EnLastname;
    public String Passport;
    public String Birthdate;
    public int Origin;
    public String OriginCountry;
    public String OriginPasspost;
    public String PassportExpireDate;

    public Traveler(String Title, int AgeGroup){
        this.Title=Title;
        this.AgeGroup=AgeGroup;

        this.ID=-1;
        this.Origin=0;
    }
}
