// Stand-in for Tencent of the QQ open SDK (com.tencent.tauth), which is not served: App keeps
// a field of this type, and nothing else of QQ sign-in is used.
package com.tencent.tauth;

public class Tencent {
}
