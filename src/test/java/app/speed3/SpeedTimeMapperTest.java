package app.speed3;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import app.transform.CurveUtil;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;
import com.weltetec.garlator.entity.speed.SpeedParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import media.MediaMetadata;
import media.MediaType;

@RunWith(RobolectricTestRunner.class)
public class SpeedTimeMapperTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static VideoClip clip(long glbBegin) {
        MediaMetadata media = new MediaMetadata(MediaType.VIDEO, "/sdcard/clip.mp4", null, 0);
        media.durationUs = 4_000_000L;
        return new VideoClip(1, glbBegin, media);
    }

    @Test
    public void constantSpeedMapsSourceToTimelineAndBack() {
        VideoClip clip = clip(1_000_000L);
        clip.speedParam.stdSpeed = 2.0;
        assertEquals(2_000_000L, SpeedTimeMapper.srcToGlobalTime(clip, 2_000_000L));
        assertEquals(2_000_000L, SpeedTimeMapper.globalToSrcTime(clip, 2_000_000L));
        assertEquals(2_000_000L, SpeedTimeMapper.getGlobalDuration(clip));
    }

    @Test
    public void keyFrameCurveMapsSourceToTimelineAndBack() {
        VideoClip clip = clip(0L);
        clip.speedParam.speedType = SpeedParam.SPEED_TYPE_TIME_REMAP;
        // The first half of the output shows the first quarter of the source.
        clip.speedParam.resetKeyFrameNodes(Arrays.asList(
                new KeyFrameNode(0f, 0f), new KeyFrameNode(0.5f, 0.25f), new KeyFrameNode(1f, 1f)));
        assertEquals(2_000_000L, SpeedTimeMapper.srcToGlobalTime(clip, 1_000_000L), 1);
        for (long src : new long[]{400_000L, 1_000_000L, 2_500_000L}) {
            long glb = SpeedTimeMapper.srcToGlobalTime(clip, src);
            assertEquals(src, SpeedTimeMapper.globalToSrcTime(clip, glb), 2);
        }
        // An eased segment: source progress is the square of timeline progress, so a quarter of
        // the way in on the source is half-way on the timeline, and back.
        clip.speedParam.resetKeyFrameNodes(Arrays.asList(
                new KeyFrameNode(0f, 0f, CurveUtil.QUAD_IN.id), new KeyFrameNode(1f, 1f)));
        assertEquals(2_000_000L, SpeedTimeMapper.srcToGlobalTime(clip, 1_000_000L), 1);
        assertEquals(1_000_000L, SpeedTimeMapper.globalToSrcTime(clip, 2_000_000L), 2);
    }

    @Test
    public void freezeOfATrimmedClipMapsTimelineBackToSource() {
        VideoClip clip = clip(0L);
        clip.srcStartTime = 1_000_000L;
        clip.speedParam.speedType = SpeedParam.SPEED_TYPE_FREEZE;
        // A 0.5 s freeze at source time 2 s, one second into the trimmed clip.
        clip.speedParam.freezeInfoMap.put(2_000_000L, 0.5f);
        assertEquals(2_500_000L, SpeedTimeMapper.srcToGlobalTime(clip, 3_000_000L));
        assertEquals(3_000_000L, SpeedTimeMapper.globalToSrcTime(clip, 2_500_000L));
        // Inside the freeze the source stays on the frozen frame.
        assertEquals(2_000_000L, SpeedTimeMapper.globalToSrcTime(clip, 1_200_000L));
    }
}
