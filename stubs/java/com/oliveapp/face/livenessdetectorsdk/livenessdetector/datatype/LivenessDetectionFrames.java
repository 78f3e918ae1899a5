/*
 * Stand-in for the liveness detection SDK (com.oliveapp.face.livenessdetectorsdk), which is not available here.
 * LivenessDetectionFrames: the result of a liveness run; verificationPackage holds the picture's bytes.
 */
package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * 活体检测数据包
 */
public class LivenessDetectionFrames {

	public byte[] verificationPackage;
}
