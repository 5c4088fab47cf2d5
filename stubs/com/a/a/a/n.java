// Stand-in for the obfuscated Fabric Answers ContentViewEvent: the content name, type and id.
package com.a.a.a;

public class n {

  public String contentName;
  public String contentType;
  public String contentId;

  /** putContentId */
  public n a(String id) {
    contentId = id;
    return this;
  }

  /** putContentName */
  public n b(String name) {
    contentName = name;
    return this;
  }

  /** putContentType */
  public n c(String type) {
    contentType = type;
    return this;
  }
}
