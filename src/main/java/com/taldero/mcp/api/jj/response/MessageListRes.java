/*
 * Groups read and unread messages as two separate lists, so a caller receives both in one
 * serializable object.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.MessageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 站内信被读 未读列表
 * 
 */
public class MessageListRes implements Serializable {
    
    private static final long serialVersionUID = 1196840032224182896L;
    
    /**
     * Neither list is created here; either may be null if its setter was never called, so callers
     * should check before iterating.
     */
    private List<MessageEntity> readedList;
    
    private List<MessageEntity> unreadList;

    public List<MessageEntity> getReadedList() {
        return readedList;
    }

    public void setReadedList(List<MessageEntity> readedList) {
        this.readedList = readedList;
    }

    public List<MessageEntity> getUnreadList() {
        return unreadList;
    }

    public void setUnreadList(List<MessageEntity> unreadList) {
        this.unreadList = unreadList;
    }


}
