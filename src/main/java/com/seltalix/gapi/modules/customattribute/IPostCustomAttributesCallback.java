/*
 * Reports the outcome of a custom-attribute post and passes along the server message.
 */
package com.seltalix.gapi.modules.customattribute;

public interface IPostCustomAttributesCallback
{
	void onSuccess(final String message);
	void onFailure(final String message);
}
