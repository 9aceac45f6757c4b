package com.q42.android.scrollingimageview;

/**
 * Resource ids
 */
public final class R {
	public static final class attr {
		public static final int initialState = 0x7f0300ec;
		public static final int randomness = 0x7f030162;
		public static final int sceneLength = 0x7f030168;
		public static final int speed = 0x7f030177;
		public static final int src = 0x7f03017c;
	}
	public static final class id {
		public static final int started = 0x7f08010a;
		public static final int stopped = 0x7f08010c;
	}
	public static final class styleable {
		public static final int[] ParallaxView = { 0x7f0300ec, 0x7f030162,
				0x7f030168, 0x7f030177, 0x7f03017c };

		public static final int ParallaxView_initialState = 0;

		public static final int ParallaxView_randomness = 1;

		public static final int ParallaxView_sceneLength = 2;

		public static final int ParallaxView_speed = 3;

		public static final int ParallaxView_src = 4;
	}
}
