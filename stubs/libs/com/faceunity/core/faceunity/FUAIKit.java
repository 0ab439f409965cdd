// Stand-in for the FaceUnity core SDK (com.faceunity.core), which no registry here serves: keeps what it is given and calls back.
package com.faceunity.core.faceunity;

/** No face tracker runs here, so no face, body or hand is ever tracked. */
public class FUAIKit {
    private static final FUAIKit INSTANCE = new FUAIKit();

    public static FUAIKit getInstance() { return INSTANCE; }

    public int isTracking() { return 0; }
    public int humanProcessorGetNumResults() { return 0; }
    public int handProcessorGetNumResults() { return 0; }
    public float getFaceProcessorGetConfidenceScore(int faceIndex) { return 0f; }
}
