/*
 * Drives the app end to end under Robolectric: every test here starts at the splash, waits until
 * each config file has arrived from the in-process resource server, opens home, and most then walk
 * a template or highlight effect through its preview, picker, editor and export. The static
 * helpers are meant to chain in that order: phone seeds the media store and clears cached configs,
 * startToHome returns home, preview opens a column's first template, tryAndPick feeds pictures
 * through the picker, edit waits for the editor's length label, and export checks the frame times
 * of the result. Results between screens are handed back explicitly with receiveResult, and every
 * wait is a bounded poll of the main looper through await or started. The static pictures and song
 * fields are shared by phone and MediaStoreProvider, so phone must run before any screen queries
 * the media store.
 */
package com.weltetec.garlator.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.ResourceServerRule;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.SplashActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.view.timelineview.TimeLineView;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.shadows.PhoneMedia;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import app.adapter.HighLightTemplateAdapter;
import app.audio.LocalAudioFragment;
import app.promo.WorkDirManager;
import app.timeline2.RaltaRioManager;
import search.SearchInputHolder;
import app.adapter.VideoListAdapter;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.pretreat.FisheyePretreatActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoAdapter;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.common.PathConfig;
import com.weltetec.garlator.activity.templatemediaselector.MediaQuery;
import app.thumb.KvStore;
import app.ui.TemplateColumnView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The jobs that start from the resource server's templates, highlight effects and models, with
 * the server's replacement folder served in process.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public final ResourceServerRule server = new ResourceServerRule();

    /**
     * Holds the generated pictures and song; JUnit deletes it after each test, so the paths stored
     * in pictures and song are valid only within the test whose setup wrote them.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's pictures and its song, as its media store lists them. */
    static String[] pictures;
    /**
     * Path of an empty file; it has a length in the media stack only where a test registers one
     * with the media shadows, as aLocalSongReachesTheMusicVideoEditor does.
     */
    static String song;

    /**
     * Answers the media store's queries once phone registers it under the "media" authority; it
     * reads nothing from selection, args or order, and rows come only from the static pictures and
     * song.
     */
    public static final class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Routing is by substring alone: any URI whose path contains "/audio/" gets the song
            // row, every other URI gets the picture rows.
            if (uri.getPath().contains("/audio/")) {
                MatrixCursor songs = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "duration", "_size", "album_id"});
                // One song row: id 9, path song, a duration of 5000 ms, size 10 and album 0, so
                // the local songs list has exactly one entry.
                songs.addRow(new Object[]{9, "song.mp3", song, 5000, 10L, 0L});
                return songs;
            }
            // Row values must follow MediaQuery.projection's column order; the 64 and 48 match the
            // bitmap size phone writes, and for i = 0 the row carries id 1, pictures[0], "p0.png"
            // and "p0".
            MatrixCursor cursor = new MatrixCursor(MediaQuery.projection);
            for (int i = 0; i < pictures.length; i++) {
                cursor.addRow(new Object[]{i + 1, pictures[i], "image/png", 64, 48, 0, "p" + i + ".png", "p" + i, 10L, 0});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created, so the resolver can route queries to
            // it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are accepted and dropped: insert gives no URI, and delete and update report zero
         * rows changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phone() throws Exception {
        // Delegates to the static phone so the same setup can run against another TemporaryFolder.
        phone(tmp);
    }

    /** A new process, whose configs are read anew, on a phone with a storage card, two pictures and storage permission. */
    static void phone(TemporaryFolder tmp) throws Exception {
        // Each named class must exist under the config package, or Class.forName throws and the
        // test fails before any screen starts.
        for (String config : new String[]{"TemplateCateData", "CartoonData", "FisheyeData", "D3dData", "MusicvideoData",
                "FxcameraData", "NewtemplateData", "HighLightInfo"}) {
            Class<?> type = Class.forName("com.weltetec.garlator.config." + config);
            // Only static fields whose declared type is the class itself are cleared, so the
            // cached instance from an earlier test in the same JVM is dropped while other statics
            // keep their values.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    // The cached fields may be private, hence setAccessible; set with a null
                    // target is how a static field is written, and a static final field would
                    // throw here instead of being cleared.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The array length fixes how many picture rows MediaStoreProvider returns: two, the most
        // tryAndPick asks for.
        pictures = new String[2];
        for (int i = 0; i < pictures.length; i++) {
            File picture = tmp.newFile("p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Real PNG data, so a picture that the app decodes opens as a 64 by 48 image; PNG
                // is lossless, so the quality of 100 has no effect.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures[i] = picture.getPath();
        }
        song = tmp.newFile("song.mp3").getPath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Waits by idling the main looper, so posted callbacks run, then sleeping 50 ms so background
     * threads can advance; 300 rounds bound the wait to roughly 15 seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, so a condition already true costs no sleep; a
        // timeout does not fail here, so callers assert the condition afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever the final step posted to the main thread before the caller
        // inspects views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A start after consent and onboarding, on a phone whose chip the music-video list supports:
     * the splash fetches the version list and each newer config, then home opens.
     */
    static MainActivity startToHome() throws Exception {
        ShadowBuild.setHardware("qcom");
        // Both flags are written before the splash is built, because setup() runs its create,
        // start and resume at once.
        KvStore.getInstance().putBoolean("splash_accept_privacy", true);
        KvStore.getInstance().putBoolean("splash_video_showed", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PathConfig paths = PathConfig.getInstance();
        // Eight files, the highlight one named by its file; home is only opened once every one of
        // them exists.
        String[] configs = {paths.getTemplateCategoryConfigPath(), paths.getCartoonConfigPath(), paths.getFishEyeConfigPath(),
                paths.getD3dConfigPath(), paths.getMusicVideoConfigPath(), paths.getFxCameraConfigPath(),
                paths.getNewTemplateConfigPath(), paths.getHighlightConfigPath("highlight_effect_cn_4.json")};
        // True only when every path exists; the first missing file returns false without checking
        // the rest.
        BooleanSupplier downloaded = () -> {
            for (String config : configs) {
                if (!new File(config).exists()) {
                    return false;
                }
            }
            return true;
        };
        await(downloaded);
        // Repeated because await gives up silently after its last round.
        assertTrue(downloaded.getAsBoolean());
        // Only the splash's next start is read, and it must be home; any other screen fails the
        // assertion.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the splash's own intent, so any extras the splash set reach it.
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** The next start of that screen from a screen, skipping the others' starts. */
    static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // 300 rounds of 50 ms, about 15 seconds.
        return started(from, screen, 300);
    }

    /** As started, waiting up to tries twentieths of a second. */
    static Intent started(Activity from, Class<?> screen, int tries) throws InterruptedException {
        // A one-slot array lets the loop condition store each popped intent and keep it after the
        // loop; starts of other screens are popped and discarded.
        Intent[] next = new Intent[1];
        // Each round pops the next start; the loop stops at the first whose class name matches or
        // after tries rounds, so export's 1200 tries allow about a minute.
        for (int i = 0; i < tries && !((next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If nothing matched in time, this assertion fails, or the call throws when the last pop
        // found nothing, so the test fails either way.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Taps the picture at index of the picker's grid. */
    static void pick(CyvoNoSelectActivity picker, int index) throws InterruptedException {
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        // The index is of the grid's laid-out children, not an adapter position, so it only
        // reaches pictures already on screen.
        RecyclerView grid = picker.binding.mediaRecyclerView;
        ((CyvoNoAdapter.MediaViewHolder) grid.getChildViewHolder(grid.getChildAt(index))).binding.f.performClick();
    }

    /** The cut screen that the picker opens on its clip: its whole length is kept. */
    static void cut(MediaLoaderActivity picker) throws Exception {
        // Waits for a start for result under request 20; results under other codes are popped and
        // passed over.
        ShadowActivity.IntentForResult[] cutting = new ShadowActivity.IntentForResult[1];
        await(() -> (cutting[0] = shadowOf(picker).getNextStartedActivityForResult()) != null && cutting[0].requestCode == 20);
        // Confirming at once, without moving the cut's handles, keeps the whole clip.
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutting[0].intent).setup().get();
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        cut.binding.btnConfirm.performClick();
        await(cut::isFinishing);
        assertTrue(cut.isFinishing());
        // Robolectric does not deliver results between activities, so the cut's code and data go
        // to the picker explicitly; only then does the picker finish.
        shadowOf(picker).receiveResult(cutting[0].intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        await(picker::isFinishing);
        assertTrue(picker.isFinishing());
    }

    /** Taps the first template of a category's column on home: its preview opens. */
    static TemplatePreviewVideoActivity preview(MainActivity home, String category) throws Exception {
        // The column is keyed by category name; its adapter's infos turn non-null once the
        // category's templates are loaded.
        TemplateColumnView column = home.columnMap.get(category);
        await(() -> column.adapter.infos != null);
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        ((ViewGroup) column.binding.secondView).getChildAt(0).performClick();
        // The start is read at once, without waiting, so the tap must start the preview
        // synchronously.
        Intent open = shadowOf(home).getNextStartedActivity();
        TemplatePreviewVideoActivity preview = Robolectric.buildActivity(TemplatePreviewVideoActivity.class, open).setup().get();
        assertTrue(!preview.isFinishing());
        return preview;
    }

    /**
     * The preview's try button: the template's model and package download, then its picker
     * opens. The picker refuses one picture too few, then takes them all; the preview hands them
     * on to the screen that it answers with.
     */
    static Intent tryAndPick(TemplatePreviewVideoActivity preview, int clips) throws Exception {
        // The try button; any next start is awaited, and it must be the picker.
        preview.binding.handle.performClick();
        Intent[] select = new Intent[1];
        await(() -> (select[0] = shadowOf(preview).getNextStartedActivity()) != null);
        assertEquals(CyvoNoSelectActivity.class.getName(), select[0].getComponent().getClassName());
        CyvoNoSelectActivity picker = Robolectric.buildActivity(CyvoNoSelectActivity.class, select[0]).setup().get();
        // Waits until the grid has laid out rows, since pick taps laid-out children.
        await(() -> picker.binding.mediaRecyclerView.getChildCount() > 0);
        // Each round picks one more picture and presses next; with clips = 2, the first press
        // leaves the picker open and the second finishes it, while with clips = 1 the only press
        // must finish it.
        for (int i = 0; i < clips; i++) {
            pick(picker, i);
            picker.binding.nextButton.performClick();
            assertEquals(i == clips - 1, picker.isFinishing());
        }
        // The picker's result is handed back explicitly; the preview's next start is returned,
        // which every caller passes to edit.
        shadowOf(preview).receiveResult(select[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(preview).getNextStartedActivity();
    }

    /** The template editor, once it has loaded the template, whose length it shows. */
    static EditTemplateActivity edit(Intent edit, String length) throws Exception {
        // Fails early when the preview answered with some other screen.
        assertEquals(EditTemplateActivity.class.getName(), edit.getComponent().getClassName());
        EditTemplateActivity editor = Robolectric.buildActivity(EditTemplateActivity.class, edit).setup().get();
        // The phone makes the preview's surface once the view is shown.
        SurfaceView view = (SurfaceView) editor.binding.overlayView;
        // The shadow's fake holder never fires its callbacks itself, so each registered one is
        // called with a 540 by 960 surface, as a phone would once the view is shown.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
            callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 540, 960);
        }
        // Waiting on the suffix lets the template finish loading; the full assertion then requires
        // the playhead at zero, for example "00:00/00:03" for a three-second template.
        await(() -> editor.binding.secondaryText.getText().toString().endsWith("/" + length));
        assertEquals("00:00/" + length, editor.binding.secondaryText.getText().toString());
        assertTrue(!editor.isFinishing());
        return editor;
    }

    /**
     * The editor's export: the result screen opens on the exported file, whose video fills the
     * template's length at 30 frames a second.
     */
    static void export(EditTemplateActivity editor, int seconds) throws Exception {
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        editor.binding.middleButton.performClick();
        // Export can be slow, so the wait is raised to 1200 rounds of 50 ms.
        Intent result = started(editor, ResultActivity.class, 1200);
        String exported = result.getStringExtra("INPUT_VIDEO_PATH");
        List<Long> times = videoTimes(exported);
        // Frame times are in microseconds: at 30 frames a second the second frame sits at
        // 1,000,000 / 30 rounded down, 33,333.
        assertEquals(0L, (long) times.get(0));
        assertEquals(33_333L, (long) times.get(1));
        long last = times.get(times.size() - 1);
        // The last frame must fall within two frame lengths before the end; for 3 seconds that
        // means 2,933,332 ≤ last < 3,000,000.
        assertTrue(last < seconds * 1_000_000L && last >= seconds * 1_000_000L - 2 * 33_334L);
    }

    @Test
    public void theStartDownloadsTheConfigsAndHomeListsTheirTemplatesTheEffectAndMusicVideos() throws Exception {
        MainActivity home = startToHome();
        ViewGroup columns = home.binding.templateCategoryLayout;
        // Six category columns, two cartoon templates, two highlight effects and two music videos,
        // the counts in the resource server's configs.
        assertEquals(6, columns.getChildCount());
        TemplateColumnView cartoon = home.columnMap.get("cartoon");
        await(() -> cartoon.adapter.infos != null);
        assertEquals(2, ((ViewGroup) cartoon.binding.secondView).getChildCount());
        assertEquals(2, home.binding.highlightTemplateView.adapter.getItemCount());
        // The music-video list shows only when the chip set in startToHome is supported.
        assertEquals(View.VISIBLE, home.binding.musicvideoTemplateView.getVisibility());
        assertEquals(2, home.binding.musicvideoTemplateView.getChildCount());
    }

    @Test
    public void aMusicVideoTemplateTakesItsTwoPicturesAndExports() throws Exception {
        MainActivity home = startToHome();
        // The list under musicvideoTemplateView is judged ready by the musicvideo column's loaded
        // infos.
        await(() -> home.columnMap.get("musicvideo").adapter.infos != null);
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        home.binding.musicvideoTemplateView.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        TemplatePreviewVideoActivity preview = Robolectric.buildActivity(TemplatePreviewVideoActivity.class, open).setup().get();
        assertTrue(!preview.isFinishing());

        // Two pictures for a three-second template; the editor's clips keep the order they were
        // picked in.
        EditTemplateActivity editor = edit(tryAndPick(preview, 2), "00:03");
        assertEquals(Arrays.asList(pictures[0], pictures[1]),
                Arrays.asList(editor.clipItems.get(0).resInfo.resPath, editor.clipItems.get(1).resInfo.resPath));
        export(editor, 3);
    }

    @Test
    public void aLocalSongReachesTheMusicVideoEditor() throws Exception {
        MainActivity home = startToHome();
        await(() -> home.columnMap.get("musicvideo").adapter.infos != null);
        EditTemplateActivity editor = edit(tryAndPick(preview(home, "musicvideo"), 2), "00:03");
        // The song is five seconds of sound, as the phone's media stack reads it, also where the
        // app copies it.
        for (String path : new String[]{song, WorkDirManager.getInstance().getAudioDir() + "song.mp3"}) {
            MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2);
            sound.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
            // The extractor, metadata retriever and media player each read their own shadow's
            // table, so the same five seconds are registered with each.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), sound, new byte[16]);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            // A duration of 5000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        Thread.sleep(800);
        editor.musicTab.binding.toolbar.performClick();
        Intent group = started(editor, TpAudioGroupActivity.class);
        TpAudioGroupActivity sounds = Robolectric.buildActivity(TpAudioGroupActivity.class, group).setup().get();
        // The local page's list of all the phone's songs.
        sounds.findViewById(R.id.tab_local).performClick();
        // The local page's fragment sits at index 3 of the audio screen's fragments; page 1 of its
        // pager is the list of all songs, whose load is called directly.
        LocalAudioFragment local = (LocalAudioFragment) sounds.fragments.get(3);
        local.viewPager.setCurrentItem(1);
        SearchInputHolder all = local.pages[1];
        all.load();
        RecyclerView list = all.findViewById(R.id.search_list);
        await(() -> list.getChildCount() > 0);
        Thread.sleep(800);
        // The provider lists one song, so the first row's add button adds it.
        list.getChildAt(0).findViewById(R.id.add_btn).performClick();
        await(sounds::isFinishing);
        // The audio screen's result goes back to the editor explicitly, under the intent that
        // started it.
        shadowOf(editor).receiveResult(group, shadowOf(sounds).getResultCode(), shadowOf(sounds).getResultIntent());
        await(() -> editor.musicTab.clip != null);
        assertTrue(editor.musicTab.clip.resInfo.resPath.endsWith("song.mp3"));
        // Its wave is laid out across the panel's window.
        View wave = editor.musicTab.binding.waveView;
        // The wave's width is set once the song is laid out, so the wait is for a positive width.
        await(() -> wave.getLayoutParams().width > 0);
        assertTrue(wave.getLayoutParams().width > 0);
    }

    @Test
    public void aVideosSoundReachesTheMusicVideoEditor() throws Exception {
        MainActivity home = startToHome();
        await(() -> home.columnMap.get("musicvideo").adapter.infos != null);
        EditTemplateActivity editor = edit(tryAndPick(preview(home, "musicvideo"), 2), "00:03");
        // The phone's gallery holds one four-second clip with sound, whose video a phone's decoder
        // opens (its output format names a colour format).
        String clip = "/sdcard/DCIM/Camera/clip.mp4";
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), format, new byte[16]);
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2);
        sound.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), sound, new byte[4096]);
        // The gallery provider takes over the "media" authority from MediaStoreProvider for the
        // queries that follow.
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        Thread.sleep(800);
        editor.musicTab.binding.toolbar.performClick();
        Intent group = started(editor, TpAudioGroupActivity.class);
        TpAudioGroupActivity sounds = Robolectric.buildActivity(TpAudioGroupActivity.class, group).setup().get();
        // The music page's button picks a video, under request 400, to take its sound.
        Thread.sleep(800);
        sounds.findViewById(R.id.select_sound_btn).performClick();
        ShadowActivity.IntentForResult[] select = new ShadowActivity.IntentForResult[1];
        // Only a start for result under request 400 counts; other starts are passed over.
        await(() -> (select[0] = shadowOf(sounds).getNextStartedActivityForResult()) != null && select[0].requestCode == 400);
        MediaLoaderActivity picker = Robolectric.buildActivity(MediaLoaderActivity.class, select[0].intent).setup().get();
        RecyclerView grid = picker.viewBinding.mediaRV;
        await(() -> grid.getChildCount() > 0);
        Thread.sleep(800);
        ((VideoListAdapter.VideoViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).thumbView.performClick();
        Thread.sleep(800);
        picker.viewBinding.navDoneRL.performClick();
        await(picker::isFinishing);
        // The result travels two hops by hand, the picker's to the audio screen, then the audio
        // screen's to the editor, inner first.
        shadowOf(sounds).receiveResult(select[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(sounds::isFinishing);
        shadowOf(editor).receiveResult(group, shadowOf(sounds).getResultCode(), shadowOf(sounds).getResultIntent());
        await(() -> editor.musicTab.clip != null);
        // The editor's music clip is the video's own path, not a separate sound file.
        assertEquals(clip, editor.musicTab.clip.resInfo.resPath);
        // Its wave is laid out across the panel's window.
        View wave = editor.musicTab.binding.waveView;
        await(() -> wave.getLayoutParams().width > 0);
        assertTrue(wave.getLayoutParams().width > 0);
    }

    @Test
    public void anFxCameraTemplateOpensTheCameraOnceItsPermissionsAreGiven() throws Exception {
        TemplatePreviewVideoActivity preview = preview(startToHome(), "fxcamera");
        // Permissions are granted after the preview opens and before its try button is pressed, so
        // the button goes straight on to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        preview.binding.handle.performClick();
        started(preview, CameraActivity.class);
    }

    @Test
    public void aD3dTemplateDownloadsItsModelTakesAPictureAndExports() throws Exception {
        // One picture; the three-second length comes from the template.
        EditTemplateActivity editor = edit(tryAndPick(preview(startToHome(), "d3d"), 1), "00:03");
        assertEquals(pictures[0], editor.clipItems.get(0).resInfo.resPath);
        // The monodepth model downloads as a directory while the preview prepares the template.
        assertTrue(new File(PathConfig.getInstance().getModelPath("monodepth")).isDirectory());
        export(editor, 3);
    }

    @Test
    public void aFisheyeTemplateTakesAVideoWhichItsPretreatmentHandsToTheEditorAndExports() throws Exception {
        TemplatePreviewVideoActivity preview = preview(startToHome(), "fisheye");
        // The phone's gallery holds one four-second clip.
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/DCIM/Camera/clip.mp4"), format, new byte[16]);
        preview.binding.handle.performClick();
        ShadowActivity.IntentForResult[] select = new ShadowActivity.IntentForResult[1];
        // The picker of a fisheye template answers under request 27.
        await(() -> (select[0] = shadowOf(preview).getNextStartedActivityForResult()) != null && select[0].requestCode == 27);
        MediaLoaderActivity picker = Robolectric.buildActivity(MediaLoaderActivity.class, select[0].intent).setup().get();
        await(() -> picker.viewBinding.mediaRV.getChildCount() > 0);
        RecyclerView grid = picker.viewBinding.mediaRV;
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        ((VideoListAdapter.VideoViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).thumbView.performClick();
        Thread.sleep(800);
        picker.viewBinding.navDoneRL.performClick();
        await(picker::isFinishing);
        shadowOf(preview).receiveResult(select[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The picked video goes through the pretreat screen, which starts the editor; the editor's
        // four seconds match the clip's length.
        Intent pretreat = started(preview, FisheyePretreatActivity.class);
        FisheyePretreatActivity pretreatment = Robolectric.buildActivity(FisheyePretreatActivity.class, pretreat).setup().get();
        EditTemplateActivity editor = edit(started(pretreatment, EditTemplateActivity.class), "00:04");
        assertEquals("/sdcard/DCIM/Camera/clip.mp4", editor.clipItems.get(0).resInfo.resPath);
        export(editor, 4);
    }

    /** The view under root that shows this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHighlightEffectDownloadsSlowsAClipPickedAndCutAndExports() throws Exception {
        MainActivity home = startToHome();
        RecyclerView effects = home.binding.highlightTemplateView.binding.listView;
        await(() -> effects.getChildCount() > 0);
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        ((HighLightTemplateAdapter.TemplateViewHolder) effects.getChildViewHolder(effects.getChildAt(0))).binding.labelOne.performClick();
        // The phone's gallery holds one four-second clip.
        String clip = "/sdcard/DCIM/Camera/clip.mp4";
        // The clip is registered at 64 by 36, four seconds long at 30 frames a second.
        addClip(clip, 64, 36, 4_000_000L, 30);
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        Thread.sleep(800);
        // The use button is found by its text, as the view under home's root showing that string.
        withText(home.binding.rootView, home.getString(R.string.highlight_preview_use)).performClick();

        // The effect's package downloads and unpacks, then its picker opens under request 3.
        ShadowActivity.IntentForResult[] select = new ShadowActivity.IntentForResult[1];
        // Request 3 is awaited, and by then the effect's flash.json must already be unpacked.
        await(() -> (select[0] = shadowOf(home).getNextStartedActivityForResult()) != null && select[0].requestCode == 3);
        assertTrue(new File(PathConfig.getInstance().getHighlightResFilePath("flash", "flash.json")).isFile());
        MediaLoaderActivity picker = Robolectric.buildActivity(MediaLoaderActivity.class, select[0].intent).setup().get();
        await(() -> picker.viewBinding.mediaRV.getChildCount() > 0);
        RecyclerView grid = picker.viewBinding.mediaRV;
        Thread.sleep(800);
        ((VideoListAdapter.VideoViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).thumbView.performClick();
        // The cut step also waits for the picker to finish, so its result is ready to hand to
        // home.
        cut(picker);
        shadowOf(home).receiveResult(select[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The editor adds the effect at the playhead; confirming slows its second to half speed.
        RaltaRioEditActivity editor = Robolectric.buildActivity(RaltaRioEditActivity.class, started(home, RaltaRioEditActivity.class)).setup().get();
        assertTrue(!editor.isFinishing());
        RaltaRioManager manager = editor.editor.speedEditor;
        // The editor adds exactly one effect by itself once loaded; the test waits for it, then
        // checks the count.
        await(() -> !manager.project2.hlEffects.isEmpty());
        assertEquals(1, manager.project2.hlEffects.size());
        ((TimeLineView) editor.viewBinding.timeLineView).hlAddButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Slowing one second of the four-second clip to half speed makes that second last two: 3 +
        // 2 = 5 seconds, 5,000,000 µs within 1,000.
        assertEquals(5_000_000L, manager.getLength(), 1_000);

        // The export button's resolution panel exports the five seconds at 30 frames a second.
        Thread.sleep(800);
        // The export button opens the resolution panel held in tipView, whose export button starts
        // the export.
        editor.viewBinding.ivOpenEditVideo.performClick();
        editor.tipView.findViewById(R.id.exportBtn).performClick();
        Intent result = started(editor, ResultActivity.class, 1200);
        // A frame every 1/30 s over the effect's length; the edited length and the frames' rounding
        // may move each by a microsecond.
        List<Long> times = videoTimes(result.getStringExtra("INPUT_VIDEO_PATH"));
        // For 5,000,000 µs, 5,000,000 × 30 / 1,000,000 = 150 frames, give or take one.
        assertEquals(manager.getLength() * 30 / 1_000_000d, times.size(), 1.0);
        // Each gap must be 1,000,000 / 30 ≈ 33,333.3 µs, within 1 µs.
        for (int i = 1; i < times.size(); i++) {
            assertEquals(1_000_000d / 30, times.get(i) - times.get(i - 1), 1.0);
        }
    }
}
