// Stand-in for Firebase Cloud Messaging. The messaging service is not rebuilt: the registration
// token is generated once per process and handed out through a completed Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging
{
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
	/**
	 * A random UUID per process, not an FCM registration token.
	 */
	private final String token = UUID.randomUUID().toString();

	public static FirebaseMessaging getInstance()
	{
		return INSTANCE;
	}

	public Task<String> getToken()
	{
		return Tasks.forResult(token);
	}
}
