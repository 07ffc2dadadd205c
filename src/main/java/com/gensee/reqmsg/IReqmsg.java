package com.gensee.reqmsg;

/**
 * 随心跳一起发送的请求消息（RecHttpAction.keepLive 的可选参数）。
 */
public interface IReqmsg {
}
