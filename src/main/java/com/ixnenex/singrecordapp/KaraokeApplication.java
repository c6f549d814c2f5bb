/*
 * Sets up process-wide services when the app process starts: crash reporting, the Parse data model
 * and client, the mobile ads SDK and leak detection. It keeps a static reference to itself so
 * other code can reach the application object without being handed a Context. Every Parse subclass
 * is registered before Parse.initialize runs, and the leak detector is installed only outside its
 * own analyzer process.
 */
package com.ixnenex.singrecordapp;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.ixnenex.singrecordapp.entity.ActionLog;
import com.ixnenex.singrecordapp.entity.Activity;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.BeatHot;
import com.ixnenex.singrecordapp.entity.BeatNew;
import com.ixnenex.singrecordapp.entity.BestCollabs;
import com.ixnenex.singrecordapp.entity.BestSolo;
import com.ixnenex.singrecordapp.entity.Comment;
import com.ixnenex.singrecordapp.entity.Connection;
import com.ixnenex.singrecordapp.entity.HashTag;
import com.ixnenex.singrecordapp.entity.HotHashTag;
import com.ixnenex.singrecordapp.entity.HotPost;
import com.ixnenex.singrecordapp.entity.MostShare;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.SearchHistory;
import com.ixnenex.singrecordapp.entity.SearchSuggestion;
import com.ixnenex.singrecordapp.entity.SongCollabs;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.entity.UserNotification;
import com.ixnenex.singrecordapp.entity.UserReport;
import com.ixnenex.singrecordapp.entity.UserSystemData;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.parse.Parse;
import com.parse.ParseObject;
import com.squareup.leakcanary.LeakCanary;

public class KaraokeApplication extends Application {

  /**
   * Assigned in onCreate, so getInstance returns null until the framework has created the
   * application object.
   */
  private static KaraokeApplication instance;
  public boolean initialized = false;

  public static KaraokeApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Started before the rest of the setup, so the Parse, ads and LeakCanary steps below already
    // run with crash reporting active.
    Fabric.with(this, new Crashlytics());

    // Each registration lets Parse queries and fetches hand back these entity subclasses instead
    // of plain ParseObject instances; all of them must be done before Parse.initialize below.
    ParseObject.registerSubclass(Beat.class);
    ParseObject.registerSubclass(Activity.class);
    ParseObject.registerSubclass(User.class);
    ParseObject.registerSubclass(Post.class);
    ParseObject.registerSubclass(HashTag.class);
    ParseObject.registerSubclass(Comment.class);
    ParseObject.registerSubclass(SearchHistory.class);
    ParseObject.registerSubclass(Connection.class);
    ParseObject.registerSubclass(BeatHot.class);
    ParseObject.registerSubclass(BeatNew.class);
    ParseObject.registerSubclass(BestCollabs.class);
    ParseObject.registerSubclass(BestSolo.class);
    ParseObject.registerSubclass(HotPost.class);
    ParseObject.registerSubclass(ActionLog.class);
    ParseObject.registerSubclass(SearchSuggestion.class);
    ParseObject.registerSubclass(HotHashTag.class);
    ParseObject.registerSubclass(MostShare.class);
    ParseObject.registerSubclass(SongCollabs.class);
    ParseObject.registerSubclass(UserNotification.class);
    ParseObject.registerSubclass(UserImages.class);
    ParseObject.registerSubclass(UserSystemData.class);
    ParseObject.registerSubclass(UserReport.class);

    // Placed after every registerSubclass call, as the Parse SDK requires.
    Parse.initialize(this);
    MobileAds.initialize(this, AdUnitIds.appId);
    // LeakCanary does its heap analysis in a separate process that also creates this Application;
    // returning there skips installing the watcher in that process, although the setup above has
    // already run in it.
    if (LeakCanary.isInAnalyzerProcess(this)) {
      return;
    }
    LeakCanary.install(this);
  }
}
