// Open Measurement service script placeholder: the OM SDK stand-in (stubs/com/iab) runs no script.
