package com.garvonor.marshaller.handlers;

/** A marker class to be used as an artificial class type.
 *
 */
public class Comment {

}
