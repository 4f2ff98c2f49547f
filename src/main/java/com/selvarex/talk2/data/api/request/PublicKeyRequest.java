/*
 * Has no fields, so it serialises to an empty JSON object when sent as the public-key body.
 */
package com.selvarex.talk2.data.api.request;

public final class PublicKeyRequest {
}
