package app.callbacks

/** What the held Activity's host is told (app.activityhost.ActivityHolder keeps one); no call is made yet. */
interface HostCallback
