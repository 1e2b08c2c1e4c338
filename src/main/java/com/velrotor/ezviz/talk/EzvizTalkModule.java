/*
 * Script-facing module for voice talk that sends each call to the player held by the
 * EzvizTalkManager singleton. createPlayer must come first; until then every control method does
 * nothing. Methods with a callback then report false. The shared player is released when the
 * hosting activity is destroyed.
 */
package com.velrotor.ezviz.talk;

import com.videogo.openapi.EZPlayer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class EzvizTalkModule extends UniModule {

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Releases the player when the page's activity goes away, so it does not outlive the page.
        EzvizTalkManager.getInstance().releasePlayer();
    }

    @UniJSMethod
    public void createPlayer(String deviceSerial, int cameraNo){
        // Does nothing if a player already exists, even for another device.
        EzvizTalkManager.getInstance().createPlayer(deviceSerial, cameraNo);
    }

    @UniJSMethod
    public void releasePlayer() {
        EzvizTalkManager.getInstance().releasePlayer();
    }

    @UniJSMethod
    public void setHandler(UniJSCallback callback) {
        // This callback receives the "onPlaySuccess", "onPlayFail" and "onPlayEvent" events from
        // the manager's Handler.
        EzvizTalkManager.getInstance().setHandlerCallback(callback);
    }

    @UniJSMethod
    public void setPlayVerifyCode(String psw) {
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null) {
            player.setPlayVerifyCode(psw);
        }
    }

    @UniJSMethod
    public void startVoiceTalk(boolean isForLanOnly) {
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null) {
            // The flag is passed to the SDK unchanged.
            player.startVoiceTalk(isForLanOnly);
        }
    }

    @UniJSMethod
    public void stopVoiceTalk() {
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null) {
            player.stopVoiceTalk();
        }
    }

    @UniJSMethod
    public void setVoiceTalkStatus(boolean isLocalHandleStatus){
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null) {
            player.setVoiceTalkStatus(isLocalHandleStatus);
        }
    }

    @UniJSMethod
    public void openSound(UniJSCallback callback) {
        // Starts as false, so the script gets false both when there is no player and when opening
        // the sound fails.
        Boolean isSuccess = false;
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null) {
            isSuccess = player.openSound();
        }

        if (callback != null) {
            callback.invoke(isSuccess);
        }
    }

    @UniJSMethod
    public void closeSound(UniJSCallback callback) {
        // Starts as false, so with no player the callback reports failure.
        Boolean isSuccess = false;
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null) {
            isSuccess = player.closeSound();
        }

        if (callback != null) {
            callback.invoke(isSuccess);
        }
    }

    @UniJSMethod
    public void setSpeakerphoneOn(boolean on) {
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null)
            player.setSpeakerphoneOn(on);
    }

    @UniJSMethod
    public void isSpeakerphoneOn(UniJSCallback callback) {
        // Reports false when there is no player, which cannot be told apart from the speakerphone
        // being off.
        Boolean success = false;
        EZPlayer player = EzvizTalkManager.getInstance().getTalkPlayer();
        if (player != null)
            success = player.isSpeakerphoneOn();

        if (callback != null)
            callback.invoke(success);
    }


}
