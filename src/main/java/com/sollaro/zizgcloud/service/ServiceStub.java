/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.sollaro.zizgcloud.service;

public class ServiceStub {

}
