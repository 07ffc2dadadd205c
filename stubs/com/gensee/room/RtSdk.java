package com.gensee.room;

/**
 * Stand-in for the video-class SDK's native live-room engine handle (RtSdk); the app only passes
 * it through BaseController.onInit.
 */
public class RtSdk {
}
