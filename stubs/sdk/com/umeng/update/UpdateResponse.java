// Stand-in for Umeng update: the details of an available update (never given here).
package com.umeng.update;

public class UpdateResponse {
}
