/*
 * Declares storing, clearing and reading back a DBDefaultHome record, returned as a
 * DefaultHomeRes.
 */
package com.taldero.common.login.dao;

import com.taldero.common.login.bean.DBDefaultHome;
import com.taldero.mcp.api.jj.response.DefaultHomeRes;

public interface IDBDefaultHomeDao
{
    public void insert(DBDefaultHome homeEntity);
    
    public void delete();
    
    public DefaultHomeRes query();
}
