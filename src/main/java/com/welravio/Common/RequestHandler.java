package com.welravio.Common;

/**
 * Held by SavedPrescriptionActivity's upload task; the posting itself is done by Request.post.
 */
public class RequestHandler {
}
