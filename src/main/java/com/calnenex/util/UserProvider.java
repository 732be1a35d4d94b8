package com.calnenex.util;

import com.calnenex.osdk.beans.UserInfo;

/**
 * Who is logged in to the SDK now.
 */
public interface UserProvider {
    UserInfo getCurrentUser();
}
