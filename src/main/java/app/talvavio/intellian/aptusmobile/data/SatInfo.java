/*
 * Holds one satellite entry as public fields, mostly strings defaulting to "0", in three groups.
 * The first group is general position data, the second holds vertical and horizontal low/high
 * frequency, symbol and nid values, and the third holds dvb, nbd, local and polarity values. The
 * two static factories copy the general group plus one of the other two into a fresh instance, so
 * a copy carries only its factory's subset and leaves the rest at defaults. equals compares every
 * field. Serializable lets instances be written with Java serialization.
 */
package app.talvavio.intellian.aptusmobile.data;

import java.io.Serializable;

public class SatInfo implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the field layout is unchanged; changing
     * it makes earlier serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8638578382421518986L;

    /**
     * Leaves every field at its declared default: index 0, name empty, EW "E", every other string
     * "0" and every other int 0.
     */
    public SatInfo() {
    }

    /**
     * Copies index, name and the general fields, plus vlowfreq through hhighnid, polarity and
     * powertype. The dvb, nbd, local and tracking fields keep their defaults, so a source with
     * dvbfreq "1200" yields a copy with dvbfreq "0". Strings are shared by reference, which is
     * harmless because String is immutable.
     */
    public static SatInfo initWithTVROSatData(SatInfo satData) {
        SatInfo self = new SatInfo();
        self.index = satData.index;
        self.name = satData.name;
        self.longitude = satData.longitude;
        self.EW = satData.EW;
        self.local = satData.local;
        self.verification = satData.verification;
        self.azimuth = satData.azimuth;
        self.elevation = satData.elevation;
        self.vlowfreq = satData.vlowfreq;
        self.vhighfreq = satData.vhighfreq;
        self.vlowsymbol = satData.vlowsymbol;
        self.vhighsymbol = satData.vhighsymbol;
        self.vlownid = satData.vlownid;
        self.vhighnid = satData.vhighnid;
        self.hlowfreq = satData.hlowfreq;
        self.hhighfreq = satData.hhighfreq;
        self.hlowsymbol = satData.hlowsymbol;
        self.hhighsymbol = satData.hhighsymbol;
        self.hlownid = satData.hlownid;
        self.hhighnid = satData.hhighnid;
        self.polarity = satData.polarity;
        self.powertype = satData.powertype;
        return self;
    }

    /**
     * Copies index, name and the general fields plus dvbfreq through rxlocal, leaving vlowfreq
     * through powertype at "0". Because equals checks every field, a copy from either factory
     * equals its source only when the skipped fields already hold their defaults.
     */
    public static SatInfo initWithVSATSatData(SatInfo satData) {
        SatInfo self = new SatInfo();
        self.index = satData.index;
        self.name = satData.name;
        self.longitude = satData.longitude;
        self.EW = satData.EW;
        self.local = satData.local;
        self.verification = satData.verification;
        self.azimuth = satData.azimuth;
        self.elevation = satData.elevation;
        self.dvbfreq = satData.dvbfreq;
        self.dvbsymbol = satData.dvbsymbol;
        self.dvbnid = satData.dvbnid;
        self.currentpower = satData.currentpower;
        self.skewoffset = satData.skewoffset;
        self.nbdfreq = satData.nbdfreq;
        self.nbdbandwidth = satData.nbdbandwidth;
        self.txlocal = satData.txlocal;
        self.rxpolarity = satData.rxpolarity;
        self.txpolarity = satData.txpolarity;
        self.trackingtype = satData.trackingtype;
        self.sattype = satData.sattype;
        self.kurxlowlocal = satData.kurxlowlocal;
        self.kurxhighlocal = satData.kurxhighlocal;
        self.kupolarity = satData.kupolarity;
        self.crxlocal = satData.crxlocal;
        self.cpolarity = satData.cpolarity;
        self.trackingband = satData.trackingband;
        self.rxlocal = satData.rxlocal;
        return self;
    }

    public int index = 0;
    public String name = "";
    // general
    public String longitude = "0";
    public String EW = "E";
    public String local = "0";
    public String verification = "0";
    public String azimuth = "0";
    public String elevation = "0";
    // sat info
    public String vlowfreq = "0";
    public String vhighfreq = "0";
    public String vlowsymbol = "0";
    public String vhighsymbol = "0";
    public String vlownid = "0";
    public String vhighnid = "0";
    public String hlowfreq = "0";
    public String hhighfreq = "0";
    public String hlowsymbol = "0";
    public String hhighsymbol = "0";
    public String hlownid = "0";
    public String hhighnid = "0";
    public String polarity = "0";
    public String powertype = "0";
    // any sat info
    public String dvbfreq = "0";
    public String dvbsymbol = "0";
    public String dvbnid = "0";
    public String currentpower = "0";
    public String skewoffset = "0";
    public String nbdfreq = "0";
    public String nbdbandwidth = "0";
    public String txlocal = "0";
    /**
     * The selectors in this group are ints, while polarity and cpolarity are strings; equals
     * compares these ints with == and all strings by text.
     */
    public int rxpolarity = 0;
    public int txpolarity = 0;
    public int trackingtype = 0;
    public int sattype = 0;
    public String kurxlowlocal = "0";
    public String kurxhighlocal = "0";
    public int kupolarity = 0;
    public String crxlocal = "0";
    public String cpolarity = "0";
    public int trackingband = 0;
    public String rxlocal = "0";

    @Override
    public boolean equals(Object obj){
        boolean result = false;
        if(obj instanceof SatInfo){
            SatInfo src = (SatInfo) obj;
            if(this.index == src.index &&
                    this.name.equals(src.name) &&
                    this.longitude.equals(src.longitude) &&
                    this.EW.equals(src.EW) &&
                    this.local.equals(src.local) &&
                    this.verification.equals(src.verification) &&
                    this.azimuth.equals(src.azimuth) &&
                    this.elevation.equals(src.elevation) &&
                    this.vlowfreq.equals(src.vlowfreq) &&
                    this.vhighfreq.equals(src.vhighfreq) &&
                    this.vlowsymbol.equals(src.vlowsymbol) &&
                    this.vhighsymbol.equals(src.vhighsymbol) &&
                    this.vlownid.equals(src.vlownid) &&
                    this.vhighnid.equals(src.vhighnid) &&
                    this.hlowfreq.equals(src.hlowfreq) &&
                    this.hhighfreq.equals(src.hhighfreq) &&
                    this.hlowsymbol.equals(src.hlowsymbol) &&
                    this.hhighsymbol.equals(src.hhighsymbol) &&
                    this.hlownid.equals(src.hlownid) &&
                    this.hhighnid.equals(src.hhighnid) &&
                    this.polarity.equals(src.polarity) &&
                    this.powertype.equals(src.powertype) &&
                    this.dvbfreq.equals(src.dvbfreq) &&
                    this.dvbsymbol.equals(src.dvbsymbol) &&
                    this.dvbnid.equals(src.dvbnid) &&
                    this.currentpower.equals(src.currentpower) &&
                    this.skewoffset.equals(src.skewoffset) &&
                    this.nbdfreq.equals(src.nbdfreq) &&
                    this.nbdbandwidth.equals(src.nbdbandwidth) &&
                    this.txlocal.equals(src.txlocal) &&
                    this.rxpolarity == src.rxpolarity &&
                    this.txpolarity == src.txpolarity &&
                    this.trackingtype == src.trackingtype &&
                    this.sattype == src.sattype &&
                    this.kurxlowlocal.equals(src.kurxlowlocal) &&
                    this.kurxhighlocal.equals(src.kurxhighlocal) &&
                    this.kupolarity == src.kupolarity &&
                    this.crxlocal.equals(src.crxlocal) &&
                    this.cpolarity.equals(src.cpolarity) &&
                    this.trackingband == src.trackingband &&
                    this.rxlocal.equals(src.rxlocal)){
                result = true;
            }
        } else {
            // For null or any non-SatInfo argument this falls back to Object identity, which gives
            // false because obj cannot be this.
            result = super.equals(obj);
        }
        return result;
    }
}
