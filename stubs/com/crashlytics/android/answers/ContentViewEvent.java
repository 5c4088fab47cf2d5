// Stand-in for Fabric Answers' ContentViewEvent: the content name, type and id.
package com.crashlytics.android.answers;

public class ContentViewEvent {

  public String contentName;
  public String contentType;
  public String contentId;

  public ContentViewEvent putContentId(String id) {
    contentId = id;
    return this;
  }

  public ContentViewEvent putContentName(String name) {
    contentName = name;
    return this;
  }

  public ContentViewEvent putContentType(String type) {
    contentType = type;
    return this;
  }
}
