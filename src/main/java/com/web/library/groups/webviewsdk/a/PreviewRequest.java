/*
 * ActionMessage whose param is a PreviewParam; it adds no members of its own.
 */
package com.web.library.groups.webviewsdk.a;

import com.web.library.groups.webviewsdk.a.a.ActionMessage;

public class PreviewRequest extends ActionMessage<PreviewParam> {

}
