/*
 * Serializable response holder for one list of area entities, with a plain getter and setter; the
 * list is null until set.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.AreaEntity;

import java.io.Serializable;
import java.util.List;

public class CitysRes implements Serializable {
    
    private static final long serialVersionUID = -8208749629092119438L;
    
    private List<AreaEntity> citys;

    public List<AreaEntity> getCitys() {
        return citys;
    }

    public void setCitys(List<AreaEntity> citys) {
        this.citys = citys;
    }
}
