/*
 * Stand-in for the QQ sign-in SDK's QQAuth type (see com/tencent/tauth/Tencent.java).
 * LoginActivity only declares a field of this type, so it has no members.
 */
package com.tencent.connect.auth;

public class QQAuth {
}
