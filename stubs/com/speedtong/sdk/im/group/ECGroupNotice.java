// Stand-in for the IM SDK's ECGroupNotice (a group notice); never produced here.
package com.speedtong.sdk.im.group;

public class ECGroupNotice {
}
