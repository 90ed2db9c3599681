// Stand-in for Fabric's SDK, which cannot be had here: it starts the kits it is handed by
// logging them, and reaches no server.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

	public static void with(Context context, Object... kits) {
		for (Object kit : kits) {
			Log.d("Fabric", "kit started: " + kit.getClass().getSimpleName());
		}
	}
}
