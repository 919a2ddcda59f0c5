/*
 * Holds one option record as String fields. The ZT_ID/ZTXX_* fields and the TM_ID/XX_* fields are
 * two parallel sets with no link between them. Setting a value in one set leaves the matching
 * field in the other unchanged.
 */
package com.norverio.bean;

import java.io.Serializable;

public class OptionsBean implements Serializable {

    /**
     * Fixed so the serialized form stays readable across field changes as long as this value is
     * kept. Changing it makes streams written earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 536871008;
    private String ZT_ID;
    private String ZTXX_BZ;
    private String ZTXX_NR;
    private String TM_ID;
    private String XX_BZ;
    private String XX_ID;
    private String ZTXX_ID;
    /**
     * A String, not a boolean, so correctness checks must compare text and handle null.
     */
    private String IS_TRUE;
    private String XX_NR;

    public String getZTXX_ID() {
        return ZTXX_ID;
    }

    public void setZTXX_ID(String ZTXX_ID) {
        this.ZTXX_ID = ZTXX_ID;
    }

    public String getZT_ID() {
        return ZT_ID;
    }

    public void setZT_ID(String ZT_ID) {
        this.ZT_ID = ZT_ID;
    }

    public String getZTXX_BZ() {
        return ZTXX_BZ;
    }

    public void setZTXX_BZ(String ZTXX_BZ) {
        this.ZTXX_BZ = ZTXX_BZ;
    }

    public String getZTXX_NR() {
        return ZTXX_NR;
    }

    public void setZTXX_NR(String ZTXX_NR) {
        this.ZTXX_NR = ZTXX_NR;
    }

    public String getTM_ID() {
        return TM_ID;
    }

    public void setTM_ID(String TM_ID) {
        this.TM_ID = TM_ID;
    }

    public String getXX_BZ() {
        return XX_BZ;
    }

    public void setXX_BZ(String XX_BZ) {
        this.XX_BZ = XX_BZ;
    }

    public String getXX_ID() {
        return XX_ID;
    }

    public void setXX_ID(String XX_ID) {
        this.XX_ID = XX_ID;
    }

    public String getIS_TRUE() {
        return IS_TRUE;
    }

    public void setIS_TRUE(String IS_TRUE) {
        this.IS_TRUE = IS_TRUE;
    }

    public String getXX_NR() {
        return XX_NR;
    }

    public void setXX_NR(String XX_NR) {
        this.XX_NR = XX_NR;
    }
}
