/*
 * Serializable holder for a list of AreaEntity items named citys; the list stays null until
 * setCitys is called.
 */
package com.taldero.common.login.bean;

import java.io.Serializable;

public class CitysRes implements Serializable {

    private static final long serialVersionUID = -8208749629092119438L;
    
    private java.util.List<AreaEntity> citys;
    public java.util.List<AreaEntity> getCitys() {
        return citys;
    }
    public void setCitys(java.util.List<AreaEntity> citys) {
        this.citys = citys;
    }
    
}
