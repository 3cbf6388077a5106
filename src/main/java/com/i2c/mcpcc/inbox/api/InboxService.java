package com.i2c.mcpcc.inbox.api;

import com.i2c.mcpcc.message_center.response.MessageAttachment;
import com.i2c.mcpcc.message_center.response.MessageResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The message center's calls (inbox list, detail): a page of messages with the total count, marking
 * one read, deleting the ones named in "inboxMessageBean.messageIds[i]", and an attachment's bytes.
 */
public interface InboxService {
    @FormUrlEncoded
    @POST("getInboxMessages.action")
    Call<ServerResponse<List<MessageResponse>>> getMessages(
            @Field("inboxMessageBean.pageNo") String pageNo,
            @Field("inboxMessageBean.showMsgCount") String showMsgCount);

    @FormUrlEncoded
    @POST("markMessageRead.action")
    Call<ServerResponse<List<String>>> markMessageRead(@Field("inboxMessageBean.msgId") String msgId);

    @FormUrlEncoded
    @POST("deleteInboxMessages.action")
    Call<ServerResponse<List<String>>> deleteMessages(@FieldMap Map<String, String> messageIds);

    @FormUrlEncoded
    @POST("getMessageAttachment.action")
    Call<ServerResponse<MessageAttachment>> getAttachment(@Field("inboxMessageBean.attachedFileId") String fileId);
}
