package com.apptutti.sdk;

// Stand-in for the Apptutti ad SDK's user info: empty.

public class UserInfo {
}
