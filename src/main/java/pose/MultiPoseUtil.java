/*
 * Runs a multi-person pose model through PoseDetector's TensorFlow Lite interpreter and turns its
 * four output tensors into a flat float array of up to three poses. estimatePose finds heatmap
 * peaks and grows each strong peak into a skeleton with PoseDecoder's edge traversal. It then
 * drops poses lying off the image and applies confidence gates and box-overlap suppression before
 * packing coordinates. The detector, model path, cached memory size and thread setting are static
 * state shared by every caller. initDetector or initWithWarmup must run before estimatePose can
 * return anything but zeros, and releaseDetector frees the interpreter again.
 */
package pose;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.tensorflow.lite.Interpreter;

import anim.Easing;
import app.common.CommonUtils;
import util.GlUtils;
import gammamath.Strings;
import app.videoconvert.FileSortComparator;
import app.videoconvert.SortComparator;

public final class MultiPoseUtil {
    /**
     * initWithWarmup switches this to the second asset when the first is too slow; the field is
     * static, so every detector created later keeps the new path.
     */
    public static String modelPath = "object3d/sp0.obb";
    /**
     * configureThreads sets this to 3 or 1, and it is passed to PoseDetector as its accelerator
     * argument, not as an interpreter thread count.
     */
    public static int threadCount;
    public static PoseDetector detector;
    /**
     * Holds total device memory in decimal gigabytes once it has been measured; it stays 0 until
     * then.
     */
    public static float totalMemGb;

    public static void configureThreads() {
        // Once the setting has dropped to 1 it is never recomputed, even if memory could later be
        // read.
        if (threadCount == 1) {
            return;
        }
        float totalMemGb;

        // Memory is queried only while the cache is still near zero and an app context exists;
        // otherwise the cached value, possibly still 0, decides the setting.
        if (MultiPoseUtil.totalMemGb < 0.001 && CommonUtils.appContext != null) {
            ActivityManager activityManager = (ActivityManager) CommonUtils.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // 创建一个MemoryInfo对象
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

            if (activityManager == null) {
                // Without the service, the local value -1 forces the setting to 1.
                totalMemGb = -1;
            } else {
                // 在MemoryInfo对象上记录当前的内存信息
                activityManager.getMemoryInfo(memoryInfo);
                // 总内存，单位 GB
                MultiPoseUtil.totalMemGb = 1.0f * memoryInfo.totalMem / 1000 / 1000 / 1000;
                totalMemGb = MultiPoseUtil.totalMemGb;
            }
        } else {
            totalMemGb = MultiPoseUtil.totalMemGb;
        }
        // Example: 3,000,000,000 bytes gives 3.0 GB, which is above 2, so the setting is 3;
        // exactly 2,000,000,000 bytes gives 2.0 and therefore 1.
        threadCount = totalMemGb > 2 ? 3 : 1;
    }

    /**
     * Expects a FloatBuffer already filled with the model input, positioned for reading, and
     * returns the same 103-float layout on every path.
     */
    public static float[] estimatePose(FloatBuffer byteBuffer) {
        // This zeroed array is returned untouched when there is no detector or no pose survives
        // the off-image filter, so callers see a count of 0 in slot 0.
        float[] floatResult = new float[103];
        if (detector == null) {
            return floatResult;
        }
        Object[] inputArray = new Object[]{byteBuffer};

        Interpreter interpreter = detector.getInterpreter();
        Map<Integer, Object> outputMap = new HashMap();

        // Every output is read as a four-dimensional float tensor, and a Java array of exactly
        // that shape is allocated so the interpreter can write into it by output index.
        for (int i = 0; i < interpreter.getOutputTensorCount(); i++) {
            int[] outputArr = interpreter.getOutputTensor(i).shape();
            outputMap.put(i, Array.newInstance(Float.TYPE, outputArr[0], outputArr[1], outputArr[2], outputArr[3]));
        }

        SystemClock.elapsedRealtimeNanos();
        // getInterpreter builds the interpreter on first use, so the first call here also pays for
        // loading the model.
        detector.getInterpreter().runForMultipleInputsOutputs(inputArray, outputMap);
        SystemClock.elapsedRealtimeNanos();

        // Map part names to ids and split the pose chain into child and parent edge lists.
        PoseDecoder decoder = new PoseDecoder();
        for (int i = 0; i < decoder.partNames.length; i++) {
            decoder.partIds.put(decoder.partNames[i], i);
        }
        for (int i = 0; i < decoder.poseChain.length; i++) {
            decoder.childIds.add(decoder.partIds.get(decoder.poseChain[i][1]));
            decoder.parentIds.add(decoder.partIds.get(decoder.poseChain[i][0]));
        }

        //主要算法
        int[] types = new int[]{2, 3, 1, 0};
        // The order array maps roles to output indices: heatmaps come from output 2, offsets from
        // 3, forward displacements from 1 and backward displacements from 0. Index [0] drops the
        // batch dimension.
        float[][][] partChannel = ((float[][][][]) outputMap.get(types[0]))[0];
        float[][][] pointOffsets = ((float[][][][]) outputMap.get(types[1]))[0];
        float[][][] bwds = ((float[][][][]) outputMap.get(types[3]))[0];
        float[][][] fwds = ((float[][][][]) outputMap.get(types[2]))[0];
        // ScoreComparator makes poll return the highest-scoring peak first; the initial capacity
        // of 1 only sizes the first allocation.
        PriorityQueue<HashMap<String,Object>> pq = new PriorityQueue<>( 1, new ScoreComparator());

        // Peaks are compared after the sigmoid, so 0.5 corresponds to a raw heatmap value of 0.
        double threshold = .5;
        int localMaximumRadius = 1;
        // Find local maxima of the heatmap.
        for(int y = 0; y < partChannel.length; y ++ ){
            for(int x = 0; x<partChannel[0].length; x ++){
                for(int d = 0; d<partChannel[0][0].length; d++){

                    float score = decoder.sigmoid(partChannel[y][x][d]);
                    if(score < threshold ) continue;

                    //check if x,y is the maximum value within radius 1;

                    boolean localMaximum=true;
                    int height = partChannel.length;
                    int width = partChannel[0].length;

                    yStart:
                    for (int yStart = Math.max(y - localMaximumRadius, 0), yEnd = Math.min(y + localMaximumRadius + 1, height);
                         yStart < yEnd; yStart++) {
                        for (int xStart = Math.max(x - localMaximumRadius, 0), xEnd = Math.min(x + localMaximumRadius + 1, width);
                             xStart < xEnd; xStart++) {
                            // Only a strictly greater neighbour rejects the cell, so two equal
                            // adjacent peaks are both kept. The window is clipped at the borders,
                            // so a corner cell checks only a 2x2 block.
                            if (decoder.sigmoid(partChannel[yStart][xStart][d]) > score) {
                                localMaximum = false;
                                break yStart;
                            }
                        }
                    }
                    if(localMaximum) {
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("score",score);
                        map.put("y", y);
                        map.put("x", x);
                        map.put("partId", d);

                        pq.add(map);
                    }
                }
            }
        }

        // The heatmap channel count is the part count; it also splits the offset channels and
        // divides the pose score.
        int  mNumPoints = partChannel[0][0].length;
        int  mNumEdges = decoder.childIds.size();

        // At most five candidate poses are grown per frame, however many peaks remain queued.
        int mMaxDetections = 5;

        ArrayList<Map<String,Object>> poses =new ArrayList<>();

        while (poses.size() < mMaxDetections && pq.size() > 0) {
            Map<String,Object> root = pq.poll();
            float[] rootPoint = getImageCoords((int) root.get("y"), (int) root.get("x"), (int) root.get("partId"),
                    pointOffsets, mNumPoints);

            // Keypoints are stored divided by 337 and multiplied back here, so the distance test
            // is done in input pixels.
            float scaleRef = 337;
            boolean  flag = true;
            // Skip roots that lie within 20 pixels of the same part of an earlier pose.
            for(int i=0; i < poses.size(); i++){
                Map<String,Object> pose = poses.get(i);
                Map<String,Object> poseKeypoints =  (Map<String,Object>)pose.get("keypoints");
                Map<String,Object> keypoint = (Map<String,Object>) poseKeypoints.get(root.get("partId"));

                float dx = (float)keypoint.get("x")*scaleRef - rootPoint[1];
                float dy = (float)keypoint.get("y")*scaleRef - rootPoint[0];
                // Comparing against the squared radius, 400, avoids a square root.
                if(dx*dx + dy*dy <= 400) {
                    flag = false;
                    break;
                }
            }

            if(!flag) continue;

            HashMap<String,Object> keypoint = new HashMap<>();
            keypoint.put("score", root.get("score") );
            keypoint.put("part", decoder.partNames[(int)root.get("partId")] );
            keypoint.put("y", rootPoint[0]/scaleRef);
            keypoint.put("x", rootPoint[1]/scaleRef);

            // Keyed by part id; the traversals below fill only ids that are still absent, so the
            // root keypoint is never overwritten.
            HashMap<Integer,Object> keypoints = new HashMap<>();
            keypoints.put((int)root.get("partId"), keypoint);

            // Traverse backwards.
            for (int edge = mNumEdges - 1; edge >= 0; --edge) {
                int sourceKeypointId = decoder.parentIds.get(edge);
                int targetKeypointId = decoder.childIds.get(edge);
                if (!keypoints.containsKey(sourceKeypointId) && keypoints.containsKey(targetKeypointId)) {
                    Map target = decoder.traverseToTargetKeypoint(
                            edge, (Map) keypoints.get(targetKeypointId), sourceKeypointId, partChannel, pointOffsets, bwds);
                    keypoints.put(sourceKeypointId, target);

                }
            }

            // Traverse forwards.
            for (int edge = 0; edge < mNumEdges; ++edge) {
                int sourceKeypointId = decoder.parentIds.get(edge);
                int targetKeypointId = decoder.childIds.get(edge);
                // A child is filled only from a parent that is already known, so running edges in
                // ascending order lets a single pass cascade down the chain.
                if (keypoints.containsKey(sourceKeypointId) && !keypoints.containsKey(targetKeypointId)) {
                    Map target = decoder.traverseToTargetKeypoint(
                            edge, (Map) keypoints.get(sourceKeypointId), targetKeypointId, partChannel, pointOffsets, fwds);
                    keypoints.put(targetKeypointId, target);

                }
            }

            Map<String,Object >pose = new HashMap<String,Object>();
            pose.put("keypoints", keypoints);

            float score = 0;
            Iterator it = keypoints.entrySet().iterator();
            while (it. hasNext()) {
                Map.Entry kp = (Map.Entry) it. next();
                Map<String,Object> o = (Map<String,Object>)kp.getValue();
                score += (float)o.get("score");
            }
            // Dividing by the part count rather than by the number found counts any unreached part
            // as zero. For example, 10 keypoints scoring 0.8 with 17 parts give 8/17, about 0.47.
            pose.put("score", score / mNumPoints);

            poses.add(pose);
        }

        List<PoseDetector.Pose> tempResult = new ArrayList<>();

        Iterator poseMapIterator = poses.iterator();

        while(poseMapIterator.hasNext()) {
            Map<String,Object>  m = (Map) poseMapIterator.next();
            Map<String, Object> keypoints = (Map<String, Object>)m.get("keypoints");
            PoseDetector.Pose pose = new PoseDetector.Pose();
            ArrayList<PoseDetector.KeyPoint> keyPointList = new ArrayList(keypoints.size());
            float score = (float) (Float)m.get("score");

            // Index i selects both the map entry and the part number stored on the KeyPoint, so a
            // pose needs an entry for every index in this list.
            int[] pointTypes = GlUtils.partTypes();

            for(int i = 0; i < pointTypes.length; ++i) {
                Map<String, Object> keypoint = (Map<String, Object>)keypoints.get(i);
                PoseDetector.KeyPoint keyPoint = new PoseDetector.KeyPoint();
                keyPoint.part = pointTypes[i];
                // Normalized coordinates return to input pixels and are truncated toward zero by
                // the int cast; for example, 0.5 times 337 is 168.5, which becomes 168.
                keyPoint.position.x = (int)((Float)keypoint.get("x") * 337.0F);
                keyPoint.position.y = (int)((Float)keypoint.get("y") * 337.0F);
                keyPoint.score = (Float)keypoint.get("score");
                keyPointList.add(keyPoint);
            }

            pose.keypoints = keyPointList;
            pose.score = score;

            // Drop the pose when the keypoints of part 6 and part 7 both lie outside the 337x337 input.
            boolean isOut6 = false;
            boolean isOut7 = false;
            boolean isInside = true;
            for (PoseDetector.KeyPoint keyPoint : keyPointList) {
                if (keyPoint.part == 6) {
                    PoseDetector.Position pos = keyPoint.position;
                    if (pos.x < 0 || pos.x > 337 || pos.y < 0 || pos.y > 337) {
                        isOut6 = true;
                    }
                }

                if (keyPoint.part == 7) {
                    PoseDetector.Position pos = keyPoint.position;
                    if (pos.x < 0 || pos.x > 337 || pos.y < 0 || pos.y > 337) {
                        isOut7 = true;
                    }
                }

                // The flags persist across iterations, so the pose is dropped once both parts have
                // been seen outside, in either order.
                if (isOut6 && isOut7) {
                    isInside = false;
                    break;
                }
            }

            if(isInside){
                tempResult.add(pose);
            }
        }

        if (tempResult.isEmpty()) {
            return floatResult;
        } else {
            ArrayList<PoseDetector.Pose> pureTempResult = new ArrayList();
            pureTempResult.addAll(tempResult);
            Collections.sort(pureTempResult, FileSortComparator.SORT_BY_SCORE);

            // Keeps the sorted list intact for the fallback below, because pureTempResult is
            // consumed by the loop.
            ArrayList<PoseDetector.Pose> beforeJoinFilter = new ArrayList(pureTempResult);

            List<PoseDetector.Pose> pureResult = new ArrayList();

            // Greedy suppression: each pass takes the head of the sorted list, and only an
            // accepted pose can remove others.
            while(!pureTempResult.isEmpty()) {
                PoseDetector.Pose pose = pureTempResult.get(0);
                pureTempResult.remove(0);
                ArrayList<PoseDetector.KeyPoint> keypoints = pose.keypoints;

                HashMap<Integer, Float> keyPointConfidentRequiredMap = new HashMap();
                keyPointConfidentRequiredMap.put(Easing.indexOf(1), 0.2f);
                keyPointConfidentRequiredMap.put(Easing.indexOf(6), 0.6f);
                keyPointConfidentRequiredMap.put(Easing.indexOf(7), 0.6f);
                keyPointConfidentRequiredMap.put(Easing.indexOf(12), 0.6f);
                keyPointConfidentRequiredMap.put(Easing.indexOf(13), 0.6f);
                // The part at Easing.indexOf(1) must reach a confidence of 0.2.
                boolean accept = !(keypoints.get(Easing.indexOf(1)).score
                        < keyPointConfidentRequiredMap.get(Easing.indexOf(1)));

                float leftEarConfident = keypoints.get(Easing.indexOf(6)).score;
                float rightEarConfident = keypoints.get(Easing.indexOf(7)).score;
                boolean isBigRate = leftEarConfident < keyPointConfidentRequiredMap.get(Easing.indexOf(6));
                boolean isBigRate2 = rightEarConfident < keyPointConfidentRequiredMap.get(Easing.indexOf(7));
                boolean isSmallRate = isBigRate || isBigRate2;
                // One part of the 6/7 pair falling below 0.6 does not reject the pose on its own;
                // it is rejected only if the pair's mean is also below 0.45. For example, 0.5 and
                // 0.7 average 0.6 and pass, while 0.3 and 0.5 average 0.4 and fail.
                if (isSmallRate) {
                    float earConfident = (leftEarConfident + rightEarConfident) / 2.0F;
                    isSmallRate = earConfident < 0.45F;
                }

                if (isSmallRate) {
                    accept = false;
                }

                // A pose whose overall score is under 0.45 is discarded without suppressing
                // anything.
                if (!(pose.score < 0.45F)) {
                    if (accept) {
                        pureResult.add(pose);
                        float minX = Float.MAX_VALUE;
                        float minY = Float.MAX_VALUE;
                        float maxX = Float.MIN_VALUE;
                        float maxY = Float.MIN_VALUE;

                        PoseDetector.Position position;
                        // The loop update folds maxY in after each body, so all four bounds cover
                        // every keypoint.
                        for(Iterator keyPointIterator = pose.keypoints.iterator(); keyPointIterator.hasNext(); maxY = Math.max(maxY, position.y)) {
                            PoseDetector.KeyPoint keyPoint = (PoseDetector.KeyPoint)keyPointIterator.next();
                            position = keyPoint.position;
                            minX = Math.min(minX, position.x);
                            minY = Math.min(minY, position.y);
                            maxX = Math.max(maxX, position.x);
                        }

                        // Remove remaining poses whose bounding box overlaps this one with IoU above 0.4.
                        List<PoseDetector.Pose> needRemoves = new ArrayList();
                        Iterator otherIterator = pureTempResult.iterator();

                        while(otherIterator.hasNext()) {
                            PoseDetector.Pose pose_ = (PoseDetector.Pose)otherIterator.next();
                            float minX2 = Float.MAX_VALUE;
                            float minY2 = Float.MAX_VALUE;
                            float maxX2 = Float.MIN_VALUE;
                            float maxY2 = Float.MIN_VALUE;
                            Iterator otherKeyPointIterator = pose_.keypoints.iterator();

                            while(otherKeyPointIterator.hasNext()) {
                                PoseDetector.KeyPoint keyPoint2 = (PoseDetector.KeyPoint)otherKeyPointIterator.next();
                                PoseDetector.Position position2 = keyPoint2.position;
                                minX2 = Math.min(minX2, position2.x);
                                minY2 = Math.min(minY2, position2.y);
                                maxX2 = Math.max(maxX2, position2.x);
                                maxY2 = Math.max(maxY2, position2.y);
                            }

                            float width = maxX - minX;
                            float rateA = (maxY - minY) * width;
                            float width2 = maxX2 - minX2;
                            float areaSum = Strings.areaSum(maxY2, minY2, width2, rateA);
                            float x0 = Math.max(minX, minX2);
                            float y0 = Math.max(minY, minY2);
                            float x1 = Math.min(maxX, maxX2);
                            float y1 = Math.min(maxY, maxY2);
                            float intersectionArea = Math.max(0.0F, y1 - y0) * Math.max(0.0F, x1 - x0);
                            // Disjoint boxes give zero intersection through the max(0, ...)
                            // clamps, so they never suppress each other. If areaSum is 200 and the
                            // intersection is 50, the ratio is 50/150, about 0.33, so the other
                            // pose stays.
                            float iou = intersectionArea / (areaSum - intersectionArea);
                            isBigRate = iou > 0.4F;
                            if (isBigRate) {
                                needRemoves.add(pose_);
                            }
                        }

                        // Removal waits until iteration ends so the iterator over pureTempResult
                        // is never invalidated.
                        pureTempResult.removeAll(needRemoves);
                    }
                }
            }

            Collections.sort(pureResult, SortComparator.SORT_BY_FIRST_FRAME);

            float[] result = new float[103];

            //保留至多3个人
            if (pureResult.size() > 3) {
                // subList returns a view of the first three entries in the order just sorted.
                pureResult = pureResult.subList(0, 3);
            }

            //找到得分最高的姿势作为相应的框
            if (pureResult.isEmpty() && !beforeJoinFilter.isEmpty()) {
                int maxConfidentPoseIndex = 0;

                int i;
                for(i = 0; i < beforeJoinFilter.size(); ++i) {
                    // The strict comparison keeps the earliest of equally scored poses.
                    if (beforeJoinFilter.get(i).score > beforeJoinFilter.get(maxConfidentPoseIndex).score) {
                        maxConfidentPoseIndex = i;
                    }
                }

                // The fallback pose is kept only when its score exceeds 0.292, so the result can
                // still report zero poses.
                i = beforeJoinFilter.get(maxConfidentPoseIndex).score > 0.292 ? 1 : 0;
                if (i != 0) {
                    ((List)pureResult).add(beforeJoinFilter.get(maxConfidentPoseIndex));
                }
            }
            Map<Integer, Integer> handstypeKeyEqualsNormalVal = new HashMap(5);
            handstypeKeyEqualsNormalVal.put(Easing.indexOf(7), Easing.indexOf(6));
            handstypeKeyEqualsNormalVal.put(Easing.indexOf(13), Easing.indexOf(12));
            handstypeKeyEqualsNormalVal.put(Easing.indexOf(15), Easing.indexOf(14));
            handstypeKeyEqualsNormalVal.put(Easing.indexOf(17), Easing.indexOf(16));
            Iterator<PoseDetector.Pose> poseIterator = ((List) pureResult).iterator();

            // Swap paired keypoints so that the value entry never lies left of the key entry.
            while (poseIterator.hasNext()) {
                PoseDetector.Pose pose = poseIterator.next();
                Iterator<Map.Entry<Integer, Integer>> entryIterator = handstypeKeyEqualsNormalVal.entrySet().iterator();

                while (entryIterator.hasNext()) {
                    Map.Entry<Integer, Integer> entry = entryIterator.next();
                    int handType = entry.getKey();
                    int standType = entry.getValue();
                    PoseDetector.KeyPoint standKeyPoint = pose.keypoints.get(standType);
                    float x = pose.keypoints.get(handType).position.x;
                    // Whole KeyPoint objects are swapped, so each one keeps its own part number
                    // and score while changing list position.
                    if (standKeyPoint.position.x < x) {
                        PoseDetector.KeyPoint temp = pose.keypoints.get(standType);
                        pose.keypoints.set(standType, pose.keypoints.get(handType));
                        pose.keypoints.set(handType, temp);
                    }
                }
            }

            ArrayList<Float> tempList = new ArrayList();
            int startIdx = 1;
            // Poses are written back to back from index 1, two floats per keypoint in list order.
            for (PoseDetector.Pose keypointX : pureResult) {
                for(PoseDetector.KeyPoint keyPoint: keypointX.keypoints) {
                    tempList.add(keyPoint.score);
                    float scaleRef = 337;
                    float x = 0;
                    // Subtracting 0 and multiplying then dividing by 337 leaves the integer pixel
                    // value unchanged.
                    result[startIdx++] = (keyPoint.position.x - x) * scaleRef / scaleRef;
                    float y = 0;
                    result[startIdx++] = (keyPoint.position.y - y) * scaleRef / scaleRef;
                }
            }
            // Slot 0 carries the pose count, so a reader knows how many x,y blocks follow.
            result[0] = (float) pureResult.size();
            return result;
        }

    }
    /**
     * Adds the pose score to the scores of the keypoints at the Easing.indexOf positions for 6, 7,
     * 12 and 13. It subtracts 10 when 12 lies left of 13 or 6 lies left of 7. For example, 0.6
     * plus four scores of 0.8 gives 3.8, or -6.2 if one pair is reversed.
     */
    public static float poseScore(PoseDetector.Pose pose) {
        float res = pose.score;
        res += pose.keypoints.get(Easing.indexOf(6)).score;
        res += pose.keypoints.get(Easing.indexOf(7)).score;
        res += pose.keypoints.get(Easing.indexOf(12)).score;
        res += pose.keypoints.get(Easing.indexOf(13)).score;

        float dx1 = pose.keypoints.get(Easing.indexOf(12)).position.x - pose.keypoints.get(Easing.indexOf(13)).position.x;
        float dx2 = pose.keypoints.get(Easing.indexOf(6)).position.x - pose.keypoints.get(Easing.indexOf(7)).position.x;
        if (dx1 < 0 || dx2 < 0)
            return res - 10;

        return res;
    }

    // Image coordinates (y, x) of a heatmap cell, refined by the part's offsets.
    private static float[] getImageCoords(int y, int x, int partId, float[][][] offsets, int numParts) {
        // Heatmap cells sit 16 input pixels apart, and the offset tensor stores y offsets in the
        // first numParts channels and x offsets in the next ones. With 17 parts, cell (3,5) of
        // part 2 maps to (48 + offsets[3][5][2], 80 + offsets[3][5][19]).
        return new float[] {
                y * 16 + offsets[y][x][partId],
                x * 16 + offsets[y][x][partId + numParts]
        };
    }

    /**
     * Creates the detector only once; constructing it does not load the model, which happens on
     * the first getInterpreter call.
     */
    public static void initDetector(Context context) {
        if (detector == null) {
            Thread.currentThread().getId();
            configureThreads();
            detector = new PoseDetector(context, modelPath, threadCount);
        }

    }

    /**
     * Like initDetector, but also runs one inference so the model is loaded and the first run is
     * timed before real frames arrive.
     */
    public static void initWithWarmup(Context context) {
        if (detector == null) {
            Log.d("MultiPoseUtil", "initVideo: ");
            releaseDetector();
            configureThreads();
            detector = new PoseDetector(context, modelPath, threadCount);
            // allocateDirect zero-fills the buffer, so the warmup input is all zeros; native byte
            // order matches how the interpreter reads a direct buffer.
            ByteBuffer buffer = ByteBuffer.allocateDirect(1362828);
            buffer.order(ByteOrder.nativeOrder());
            FloatBuffer byteBuffer = buffer.asFloatBuffer();

            boolean modelHasProblem = false;

            byteBuffer.position(0);
            byteBuffer.rewind();

            try {
                long t = System.currentTimeMillis();
                // Exceptions from the warmup are only printed, which leaves modelHasProblem false
                // and the first model in use.
                estimatePose(byteBuffer);
                long t2 = System.currentTimeMillis();

                // 首次推理超过500ms时改用备用模型
                if (t2 - t > 500 && "object3d/sp0.obb".equals(modelPath))
                    modelHasProblem = true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                byteBuffer.clear();
            }

            // The recursive call warms up the second model; modelPath then no longer names the
            // first asset, so the recursion cannot repeat.
            if (modelHasProblem && modelPath.equals("object3d/sp0.obb")) {
                releaseDetector();
                modelPath = "object3d/sp1.obb";
                initWithWarmup(context);
            }

        }
    }

    /**
     * Closing also clears detector, so a later init call builds a fresh one; with no detector this
     * does nothing.
     */
    public static void releaseDetector() {
        try {
            if (detector != null) {
                detector.close();
                detector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
