// Stand-in for the Apptutti ad SDK's user info: empty.
package com.apptutti.sdk;

public class UserInfo {
}
