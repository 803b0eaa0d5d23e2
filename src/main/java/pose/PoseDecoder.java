package pose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Part names, the skeleton's edges and the step that follows one edge from a found key point to
 * its neighbour, for decoding the multi-person pose model's heat maps, offsets and displacements.
 * Points are in 337-pixel input space on a grid of stride 16; the key points it returns hold x
 * and y divided by 337, as MultiPoseUtil stores them.
 */
public final class PoseDecoder {
    public static final int INPUT_SIZE = 337;
    public static final int OUTPUT_STRIDE = 16;

    public final String[] partNames = {
            "nose", "leftEye", "rightEye", "leftEar", "rightEar", "leftShoulder", "rightShoulder",
            "leftElbow", "rightElbow", "leftWrist", "rightWrist", "leftHip", "rightHip", "leftKnee",
            "rightKnee", "leftAnkle", "rightAnkle"
    };

    // Each edge is {parent, child}
    public final String[][] poseChain = {
            {"nose", "leftEye"}, {"leftEye", "leftEar"}, {"nose", "rightEye"}, {"rightEye", "rightEar"},
            {"nose", "leftShoulder"}, {"leftShoulder", "leftElbow"}, {"leftElbow", "leftWrist"},
            {"leftShoulder", "leftHip"}, {"leftHip", "leftKnee"}, {"leftKnee", "leftAnkle"},
            {"nose", "rightShoulder"}, {"rightShoulder", "rightElbow"}, {"rightElbow", "rightWrist"},
            {"rightShoulder", "rightHip"}, {"rightHip", "rightKnee"}, {"rightKnee", "rightAnkle"}
    };

    public final Map<String, Integer> partIds = new HashMap<>();
    public final ArrayList<Integer> childIds = new ArrayList<>();
    public final ArrayList<Integer> parentIds = new ArrayList<>();

    public float sigmoid(float x) {
        return (float) (1.0 / (1.0 + Math.exp(-x)));
    }

    /**
     * Moves from the source key point along the edge's displacement, then refines the landing
     * point twice with the target part's offsets. The score is the target part's heat map value
     * there.
     */
    public Map<String, Object> traverseToTargetKeypoint(int edgeId, Map sourceKeypoint, int targetKeypointId,
                                                        float[][][] scores, float[][][] offsets, float[][][] displacements) {
        int height = scores.length;
        int width = scores[0].length;
        int numKeypoints = scores[0][0].length;
        float sourceY = (float) sourceKeypoint.get("y") * INPUT_SIZE;
        float sourceX = (float) sourceKeypoint.get("x") * INPUT_SIZE;

        int[] source = nearestIndex(sourceY, sourceX, height, width);
        int numEdges = displacements[0][0].length / 2;
        float[] target = {
                sourceY + displacements[source[0]][source[1]][edgeId],
                sourceX + displacements[source[0]][source[1]][edgeId + numEdges]
        };
        for (int i = 0; i < 2; i++) {
            int[] index = nearestIndex(target[0], target[1], height, width);
            target = new float[]{
                    index[0] * OUTPUT_STRIDE + offsets[index[0]][index[1]][targetKeypointId],
                    index[1] * OUTPUT_STRIDE + offsets[index[0]][index[1]][targetKeypointId + numKeypoints]
            };
        }
        int[] index = nearestIndex(target[0], target[1], height, width);

        Map<String, Object> keypoint = new HashMap<>();
        keypoint.put("score", sigmoid(scores[index[0]][index[1]][targetKeypointId]));
        keypoint.put("part", partNames[targetKeypointId]);
        keypoint.put("y", target[0] / INPUT_SIZE);
        keypoint.put("x", target[1] / INPUT_SIZE);
        return keypoint;
    }

    // The grid cell nearest to a point, clamped to the grid
    private static int[] nearestIndex(float y, float x, int height, int width) {
        int row = Math.round(y / OUTPUT_STRIDE);
        int col = Math.round(x / OUTPUT_STRIDE);
        return new int[]{Math.max(0, Math.min(height - 1, row)), Math.max(0, Math.min(width - 1, col))};
    }
}
