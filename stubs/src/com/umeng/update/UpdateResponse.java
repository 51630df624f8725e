// Stand-in for Umeng update's check result (no registry serves it); the app reads none of its fields.
package com.umeng.update;

public class UpdateResponse {
}
