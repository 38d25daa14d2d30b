/*
 * Checks under Robolectric that stopPlayback releases the music and effect players that a playing
 * MusicPlayer created, and that releasePlayers clears an instance built with true.
 */
package app.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * Polls up to 200 times at 10 ms, about 2 s, and returns even when the condition never holds,
     * so the next assertion fails instead.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void stopReleasesThePlayersItDropsAndEitherKindOfInstanceReleases() throws Exception {
        // Every data source gets a 100000 ms duration and no preparation delay, so the shadow
        // players can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        MusicPlayer main = new MusicPlayer(false);
        main.playUrl("http://127.0.0.1/song.mp3");
        until(() -> main.effectPlayer != null);
        // Taken before stopPlayback, which clears effectPlayer, so their released state can still
        // be checked.
        MediaPlayer music = main.musicPlayer;
        MediaPlayer effect = main.effectPlayer;
        main.stopPlayback();
        until(() -> main.effectPlayer == null);
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(music).getState());
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(effect).getState());

        MusicPlayer own = new MusicPlayer(true);
        own.releasePlayers();
        assertNull(own.musicPlayer);
    }
}
