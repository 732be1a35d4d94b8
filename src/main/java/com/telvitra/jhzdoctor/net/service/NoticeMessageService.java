/*
 * Declares no request methods, so it maps no server endpoint.
 */
package com.telvitra.jhzdoctor.net.service;

public interface NoticeMessageService {
}
