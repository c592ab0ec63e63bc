/*
 * Message-only ServiceException that bindResource and dispatch declare they may throw.
 */
package com.mathworks.toolbox.javabuilder.services;

public class ServiceResourceMismatchException extends ServiceException
{
	public ServiceResourceMismatchException(String message)
	{
		super(message);
	}
}
