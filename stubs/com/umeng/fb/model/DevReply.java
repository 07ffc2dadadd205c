// Stand-in for Umeng feedback's DevReply: a developer's answer; this stand-in never receives any.
package com.umeng.fb.model;

public class DevReply {
}
