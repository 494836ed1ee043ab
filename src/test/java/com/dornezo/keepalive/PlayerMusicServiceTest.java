package com.dornezo.keepalive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlayerMusicServiceTest {

   /**
    * start_music loops the silent sound until stop_music, and plays it again at the next start_music.
    */
   @Test
   public void startMusicLoopsTheSilentSoundUntilStopMusic() throws Exception {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://oz.bigfoot/" + R.raw.silent),
            new ShadowMediaPlayer.MediaInfo(1000, 0));
      ServiceController<PlayerMusicService> controller = Robolectric.buildService(PlayerMusicService.class,
            new Intent("start_music")).create().startCommand(0, 1);
      MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
      // As on a device: a call in a state that does not allow it puts the player in error.
      shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
      for (int i = 0; i < 100 && !player.isPlaying(); i++) {
         Thread.sleep(20);
      }
      assertTrue(player.isPlaying());
      assertTrue(player.isLooping());
      controller.withIntent(new Intent("stop_music")).startCommand(0, 2);
      assertFalse(player.isPlaying());
      controller.withIntent(new Intent("start_music")).startCommand(0, 3);
      for (int i = 0; i < 100 && !player.isPlaying(); i++) {
         Thread.sleep(20);
      }
      assertTrue(player.isPlaying());
   }
}
