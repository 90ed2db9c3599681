// Stand-in for MoPub's SDK kit, which cannot be had here: MainActivity hands it to Fabric.
package com.mopub.common;

public class MoPub {
}
