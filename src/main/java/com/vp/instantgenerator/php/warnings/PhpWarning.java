package com.vp.instantgenerator.php.warnings;

import core.util.CollectionUtil;

/**
 * Php-specific subclass of Throwable that carries a warning message
 * the caller may wish to be alerted of.
 */
public abstract class PhpWarning extends Throwable{
    
    /**
     * Overridden to retrieve the subclass-specific warning message.
     * @return the subclass-specific warning message or the default super-class 
     * message if there is no warning message available.
     */
    @Override
    public String getMessage(){
        // Subclass messages are built on every call rather than cached, so they follow the current
        // localization and the current state of the referenced objects.
        String message = getWarningMessage();
        
        //if no warning message is available, use default super message
        if( CollectionUtil.isEmpty(message) ){
            // Falls back to the Throwable message, which is null unless a subclass passed one to a
            // constructor.
            return super.getMessage();
        }
        
        return message;
    }
    
    /**
     * Template method, to be implemented by subclasses that supply their own 
     * warning messages, rather than the default Throwable messages.
     * @return the subclass-specific warning message.
     */
    protected abstract String getWarningMessage();
    
}
