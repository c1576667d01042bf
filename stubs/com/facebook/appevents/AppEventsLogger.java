// Stand-in for the Facebook SDK's event logger (served only as an AAR): the type alone, as FacebookAnalytics only declares a field of it.
package com.facebook.appevents;

public class AppEventsLogger {
}
