/*
 * Runtime-permission glue for ArtHomeActivity's two item-click paths, one needing storage
 * permissions and one needing media permissions. A WithPermission method runs the click at once
 * when every permission in its set is held. Otherwise it saves the arguments as a pending request
 * and asks the system, with request code 1 or 2 telling the sets apart. handlePermissionsResult,
 * fed from the activity's onRequestPermissionsResult, replays the saved click only when
 * PermissionUtils.verifyPermissions accepts the results, and clears the pending slot in both
 * cases.
 */
package com.syneno.photo.effects;

import androidx.core.app.ActivityCompat;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ArtHomeActivityPermissionsDispatcher {
	private static final int REQUEST_REALITEMCLICK32 = 1;
	private static final int REQUEST_REALITEMCLICK33 = 2;
	private static final String[] PERMISSION_REALITEMCLICK32 = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	private static final String[] PERMISSION_REALITEMCLICK33 = new String[] {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
	/**
	 * There is one slot per permission set, so a second request made before the result arrives
	 * replaces the first, and only the latest click can be replayed.
	 */
	private static GrantableRequest PENDING_REALITEMCLICK32;
	private static GrantableRequest PENDING_REALITEMCLICK33;

	private ArtHomeActivityPermissionsDispatcher() {
	}

	public static String[] getRealItemClick33Permissions() {
		return PERMISSION_REALITEMCLICK33;
	}

	public static String[] getRealItemClick32Permissions() {
		return PERMISSION_REALITEMCLICK32;
	}

	/**
	 * Request codes other than 1 and 2 are ignored. A rejected result drops the pending click
	 * without any callback to the activity.
	 */
	public static void handlePermissionsResult(int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_REALITEMCLICK32) {
			if (requestCode == REQUEST_REALITEMCLICK33) {
				if(PermissionUtils.verifyPermissions(grantResults))
					if(PENDING_REALITEMCLICK33!=null)
						PENDING_REALITEMCLICK33.grant();
				PENDING_REALITEMCLICK33 = null;
			}
		} else {
			if(PermissionUtils.verifyPermissions(grantResults))
				if(PENDING_REALITEMCLICK32!=null)
					PENDING_REALITEMCLICK32.grant();
			PENDING_REALITEMCLICK32 = null;
		}
	}

	public static void itemClick32WithPermission(ArtHomeActivity target, String tabName, ArtCutEffectRes cutEffectRes) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REALITEMCLICK32)) {
			target.realItemClick32(tabName, cutEffectRes);
		} else {
			PENDING_REALITEMCLICK32 = new ArtHomeActivityRealItemClick32PermissionRequest(target, tabName, cutEffectRes);
			ActivityCompat.requestPermissions(target, PERMISSION_REALITEMCLICK32, REQUEST_REALITEMCLICK32);
		}
	}

	public static void itemClick33WithPermission(ArtHomeActivity target, String tabName, ArtCutEffectRes cutEffectRes) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REALITEMCLICK33)) {
			target.realItemClick33(tabName, cutEffectRes);
		} else {
			PENDING_REALITEMCLICK33 = new ArtHomeActivityRealItemClick33PermissionRequest(target, tabName, cutEffectRes);
			ActivityCompat.requestPermissions(target, PERMISSION_REALITEMCLICK33, REQUEST_REALITEMCLICK33);
		}
	}

	/**
	 * Holds the click arguments until the permission result arrives. The activity is held weakly
	 * so a pending request does not keep it alive, and proceed and grant do nothing once it has
	 * been collected. proceed asks again for the same set under the same request code.
	 */
	public static final class ArtHomeActivityRealItemClick32PermissionRequest implements GrantableRequest {
		private final WeakReference<ArtHomeActivity> weakTarget;
		private final String tabName;
		private final ArtCutEffectRes cutEffectRes;

		private ArtHomeActivityRealItemClick32PermissionRequest(ArtHomeActivity target, String tabName, ArtCutEffectRes cutEffectRes) {
			this.weakTarget = new WeakReference<ArtHomeActivity>(target);
            this.tabName = tabName;
            this.cutEffectRes = cutEffectRes;
        }

		@Override
		public void proceed() {
			ArtHomeActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, getRealItemClick32Permissions(), REQUEST_REALITEMCLICK32);
		}

		@Override
		public void grant() {
			ArtHomeActivity target = weakTarget.get();
			if (target == null) return;
			target.realItemClick32(tabName, cutEffectRes);
		}

		@Override
		public void cancel() {
		}
	}

	/**
	 * Same as the storage request class above, for the media permission set and request code 2.
	 */
	public static final class ArtHomeActivityRealItemClick33PermissionRequest implements GrantableRequest {
		private final WeakReference<ArtHomeActivity> weakTarget;
		private final String tabName;
		private final ArtCutEffectRes cutEffectRes;

		private ArtHomeActivityRealItemClick33PermissionRequest(ArtHomeActivity target, String tabName, ArtCutEffectRes cutEffectRes) {
			this.weakTarget = new WeakReference<ArtHomeActivity>(target);
            this.tabName = tabName;
            this.cutEffectRes = cutEffectRes;
        }

		@Override
		public void proceed() {
			ArtHomeActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, getRealItemClick33Permissions(), REQUEST_REALITEMCLICK33);
		}

		@Override
		public void grant() {
			ArtHomeActivity target = weakTarget.get();
			if (target == null) return;
			target.realItemClick33(tabName, cutEffectRes);
		}

		@Override
		public void cancel() {
		}
	}
}
