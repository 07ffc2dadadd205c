// Stand-in for the IM SDK's ECReport (a delivery report); never produced here.
package com.speedtong.sdk.im;

public class ECReport {
}
