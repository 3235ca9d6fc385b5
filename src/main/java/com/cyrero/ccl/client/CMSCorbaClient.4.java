package com.cyrero.ccl.client;

import com.cyrero.ccl.common.AdditionalInfo;
import com.cyrero.ccl.common.CallDetail;
import com.cyrero.ccl.common.Contract;
import com.cyrero.ccl.common.ContractReasonStatus;
import com.cyrero.ccl.common.ContractStatus;
import com.cyrero.ccl.common.Customer;
import com.cyrero.ccl.common.Parameter;
import com.cyrero.ccl.common.Service;

/**
 * Abstract base whose check methods validate a Customer before an operation runs. Each check stops
 * at the first missing field and throws CMSException, so a caller sees only one problem per call.
 */
public abstract class CMSCorbaClient implements CMSClient {

	/**
	 * Stays null until assigned. The service checks call equals on it, so it must be set before
	 * checkCreateContractAndServices or checkAddServiceList runs.
	 */
	protected Boolean _autoLoadRpSpSnCodes = null ;

    /**
     * Checks the bean objects of the argument contains all the needed input 
     * parameters for createContractAndServices.
     * @param customer
     * @throws CMSException
     */
    protected void checkCreateContractAndServices (Customer customer) throws CMSException {
        // Validation walks customer, then each contract, its services and their parameters, then
        // status and additional infos. A contract's status is checked only after all its services
        // pass.
        _log.debug("=> checkCreateContractAndServices()");
        if (customer == null) {
            throw new CMSException("Null customer");
        }
        
        Long csId = customer.getCsId();
        if (csId == null) {
            throw new CMSException("CS_ID not set in customer");
        }

        Contract[] contracts = customer.getContracts();
        // Only null is rejected here. An empty array passes with no per-contract checks, while the
        // other check methods reject length 0.
        if (contracts == null) {
	    throw new CMSException("There is no contracts defined");
        } 
        
        for (int cont = 0; cont < contracts.length; ++ cont) {
	    
	    Contract contract = contracts[cont];
	    // Tests the same element as contract, so a null entry is rejected before any of its
	    // getters are called.
	    if (contracts[cont] == null) {
		throw new CMSException("The contract is not defined");
	    } 
	    
	   // Check Contract data :
	   Long rpCode = contract.getRpCode();
	   if (rpCode == null) {
	       throw new CMSException("RPCODE not set in contract");
	   }
            
           Long plCode = contract.getPlCode();
 	   if (plCode == null) {
 	           throw new CMSException("PLCODE not set in contract");
 	   }
            
           Long scCode = contract.getScCode();
 	   if (scCode == null) {
 	           throw new CMSException("SCCODE not set in contract");
 	   }
            
           Long submId = contract.getSubmId();
 	   if (submId == null) {
 	           throw new CMSException("SUBM_ID not set in contract");
 	   }
	   
	   // Call detail is optional. When present, both TYPE and medium must be set.
	   CallDetail callDetail = contract.getCallDetail();
	   if (callDetail != null) {
		   if (callDetail.getType() == null) {
			   throw new CMSException( "Call Detail TYPE not set in contract");
		   }
		   if (callDetail.getMedium() == null ) {
			   throw new CMSException( "Call Detail BM_ID not set in contract");
		   }
	   }
	   
	   Service[] services =  contract.getServices();
	   // A contract with an empty service array is rejected the same way as a null one.
	   if ((services == null) || (services.length == 0)) {
	          throw new CMSException("No services set in contract");
	   }
            
           for (int s = 0; s < services.length; ++ s) {
		   
            	Service service = services[s];
                if (service == null) {
                    throw new CMSException("Null service[" + s + "]");
                }

		// SPCODE becomes mandatory only when auto-loading is explicitly FALSE. With TRUE, a
		// service may omit SPCODE.
		if (_autoLoadRpSpSnCodes.equals(Boolean.FALSE)) {
			Long spCode = service.getSpCode();
			if ( spCode == null) {
				throw new CMSException("SPCODE not set in service[" + s + "] (auto load RP, SP, SN codes disabled)");
			}
		}
		
		Long snCode = service.getSnCode();
                if (snCode == null) {
                    throw new CMSException("SNCODE not set in service[" + s + "]");
                }
                                
        	// The NPCODE, MAIN_DIRNUM, creation flag and extension checks apply only when the
        	// service carries a directory number. Without DIR_NUM they are skipped.
        	String dirNum = service.getDirNum();
        	if (dirNum != null) {
        	    Long npCode = service.getNpCode();
        	    if ( npCode == null) {
        	        throw new CMSException( "NPCODE not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }
           
        	    Boolean mainDirNum = service.getMainDirNum();
        	    if ( mainDirNum == null) {
        	        throw new CMSException( "MAIN_DIRNUM not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }

            	    Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
            	    if ( createDirNumIfUnexisting == null) {
            	        throw new CMSException(
            	                "createDirNumIfUnexisting not set for service["
            	                        + s + "] with SNCODE = " + snCode
            	                        + " and DIR_NUM = " + dirNum);
            	    }

            	    // LAC length, HMCODE and HLCODE are needed only when the number may be
            	    // created. With the flag FALSE, any of them may be null.
            	    if ( createDirNumIfUnexisting.booleanValue() ) {
            	        
            	        Long lacLength = service.getLacLengh() ;
            	        if (lacLength == null) {
            	    	    throw new CMSException(
            	    		"lacLength not set for service["
            			+ s + "] with SNCODE = " + snCode
            			+ " and DIR_NUM = " + dirNum);
            	        }
            	
            	        Long hmCode = service.getHmCode() ;
                        if (hmCode == null) {
                	    throw new CMSException(
                		"HMCODE not set for service["
            			+ s + "] with SNCODE = " + snCode
            			+ " and DIR_NUM = " + dirNum);
                        }
            
                        Long hlCode = service.getHlCode() ;
                        if (hlCode == null) {
                    	    throw new CMSException(
                    		"HLCODE not set for service["
                			+ s + "] with SNCODE = " + snCode
                			+ " and DIR_NUM = " + dirNum);
                        }
            	        
            	     }
            
            	     String lowerExt = service.getLowerExt();
            	     String upperExt = service.getUpperExt();
            	     // The extensions form a range, so both are set or neither is. Only one set,
            	     // in either order, is rejected.
            	     if ( (lowerExt == null && upperExt != null) || (lowerExt != null && upperExt == null) ) {
            	         throw new CMSException(
            	                 "Both LOWER_EXT and UPPER_EXT must be set or not for service["
            	                         + s + "] with SNCODE = " + snCode
            	                         + " and DIR_NUM = " + dirNum);
            	     }
        	}
        	   
                Parameter[] parameters = service.getParameters();
                // A null parameter array is allowed, but every element present must be non-null
                // with PRM_ID, PRM_NO, VALUE and VALUE_DES all set.
                if (parameters != null) {
                    for (int p = 0; p < parameters.length; ++ p) {
			Parameter parameter = parameters[p];
			if (parameter == null) {
			    throw new CMSException("Null parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getPrmId() == null) {
			    throw new CMSException("PRM_ID not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getPrmNo() == null) {
			    throw new CMSException("PRM_NO not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getValue() == null) {
			    throw new CMSException("VALUE not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
			if (parameter.getValueDes() == null) {
			    throw new CMSException("VALUE_DES not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode);
			}
                    }
                }
            }
            
            ContractStatus coStatus = contract.getCoStatus(); 
            if (coStatus == null) {
                throw new CMSException("COSTATUS not set in contract");
            }
            
            // A contract ON_HOLD needs no reason. Any other status requires REASON.
            if (! coStatus.equals(ContractStatus.ON_HOLD)) {
                ContractReasonStatus reason = contract.getReason();
                if (reason == null) {
                    throw new CMSException("REASON not set in contract");
                }
                
                // Reasons are compared by getValue(), not by identity. A CUSTOM reason
                // additionally requires the custom reason code.
                if (reason.getValue().equals(ContractReasonStatus.CUSTOM.getValue())) {
                	Long customReason = contract.getCustomReason();
                	if (customReason == null) {
                		throw new CMSException("Custom reason not set in contract : mandatory since REASON=CUSTOM");
                	}
                }
            }
            
            // Additional infos are optional. Each entry present needs both a field name and a
            // value.
            AdditionalInfo[] additionalInfos = contract.getAdditionalInfos();
            if (additionalInfos != null) {
            	for (int i = 0; i < additionalInfos.length; i ++) {
            		AdditionalInfo info = additionalInfos[i];
            		
            		if (info == null) {
            			throw new CMSException( "Null additional info[" + i + "]");
            		}
            		
            		String fieldName = info.getFieldName();
                	if (fieldName == null) {
                		throw new CMSException( "FieldName not set in additional info[" + i + "]");
                	}
                	
                	String value = info.getValue();
                	if (value == null) {
                		throw new CMSException( "Value not set in additional info[" + i + "]");
                	}
            	}
            }
        }
        _log.debug("<= checkCreateContractAndServices()");
    } // of checkCreateContractAndServices()
    

    /**
     * Each contract needs a CO_ID and both the target and the source SP code.
     */
    protected void checkChangeContractServicePackage(Customer customer) throws CMSException {
        _log.debug("=> checkChangeContractServicePackage()");
        if (customer == null) {
            throw new CMSException("Null customer");
        }
        
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
	    
	    // Runs before coId is read, so the messages below use whatever CO_ID this call leaves in
	    // the contract. The wrapper adds the contract index and keeps the original exception as
	    // cause.
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    Long spcode = contract.getTargetSpCode();
	    if (spcode == null) {
	    	throw new CMSException("RPCODE or SPCODE" + " not set in contract with coId = " + coId );
	    }
	    
	    Long old = contract.getSourceSpCode();
	    if (old == null) {
	        throw new CMSException("Old SP Code not set in contract with coId = " + coId);
	    }
	}
	_log.debug("<= checkChangeContractServicePackage()");
    }

    protected void checkChangeContractProduct(Customer customer) throws CMSException {
        _log.debug("=> checkChangeContractProduct()");
	if (customer == null) {
	    throw new CMSException("Null customer");
	}
        
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
   
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    // For a product change, the RP code and the SP pair are each optional, but not all can be
	    // absent. For example, rpcode alone passes, and spcode with old passes.
	    Long rpcode = contract.getTargetRpCode();
	    Long spcode = contract.getTargetSpCode();
	    Long old = contract.getSourceSpCode();
	    
	    if (rpcode == null && spcode == null && old == null) {
	    	throw new CMSException("At least one of the group {RPCODE, SPCODE/OLD} should be set in contract with coId = " + coId );
	    }
	    
	    // The target and source SP codes travel as a pair. Setting only one of them is rejected
	    // even when RPCODE is set.
	    if (((spcode != null) && (old == null)) || ((spcode == null) && (old != null))) {
	        throw new CMSException("Both old and new SPCODE should be set in contract with coId = " + coId);
	    }
	}
	_log.debug("<= checkChangeContractProduct()");
    }
    
    /**
     * Applies the same service, directory number and parameter rules as contract creation, to
     * contracts identified by CO_ID. At least one service is required per contract.
     */
    protected void checkAddServiceList(Customer customer) throws CMSException {
        _log.debug("=> checkAddServiceList()");
	if (customer == null) {
	    throw new CMSException("Null customer");
	}
        
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
	    
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    Service[] services = contract.getServices();
	    if ((services == null) || (services.length == 0)) {
	        throw new CMSException("No services set in contract[" + c + "] with CO_ID = " + coId);
	    }

	    for (int s = 0; s < services.length; ++ s) {
		Service service = services[s];
		if (service == null) {
		    throw new CMSException("Null service[" + s + "] in contract[" + c + "] with CO_ID = " + coId);
		}
		
		// Same rule as in checkCreateContractAndServices: SPCODE is required only when
		// auto-loading is explicitly FALSE.
		if (_autoLoadRpSpSnCodes.equals(Boolean.FALSE)) {
			Long spCode = service.getSpCode();
			if ( spCode == null) {
				throw new CMSException("SPCODE not set in service[" + s + "] (auto load RP, SP, SN codes disabled)");
			}
		}
		
		Long snCode = service.getSnCode();
                if (snCode == null) {
                    throw new CMSException("SNCODE not set in service[" + s + "] in contract[" + c + "] with CO_ID = " + coId);
                }
                
	
        	// The directory-number messages carry the service index and SNCODE but not the
        	// contract index.
        	String dirNum = service.getDirNum();
        	if (dirNum != null) {
        		
        	    Long npCode = service.getNpCode();
        	    if ( npCode == null) {
        	        throw new CMSException( "NPCODE not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }
           
        	    Boolean mainDirNum = service.getMainDirNum();
        	    if ( mainDirNum == null) {
        	        throw new CMSException( "MAIN_DIRNUM not set for service[" + s + "] with SNCODE = " + snCode + " and DIR_NUM = " + dirNum);
        	    }
           
        	    Boolean createDirNumIfUnexisting = service.getCreateDirNumIfUnexisting();
        	    if ( createDirNumIfUnexisting == null) {
        	        throw new CMSException(
        	                "createDirNumIfUnexisting not set for service["
        	                        + s + "] with SNCODE = " + snCode
        	                        + " and DIR_NUM = " + dirNum);
        	    }

        	    if ( createDirNumIfUnexisting.booleanValue() ) {
        	        
        	        Long lacLength = service.getLacLengh() ;
        	        if (lacLength == null) {
        	    	    throw new CMSException(
        	    		"lacLength not set for service["
        			+ s + "] with SNCODE = " + snCode
        			+ " and DIR_NUM = " + dirNum);
        	        }
        	
        	        Long hmCode = service.getHmCode() ;
                        if (hmCode == null) {
                	    throw new CMSException(
                		"HMCODE not set for service["
            			+ s + "] with SNCODE = " + snCode
            			+ " and DIR_NUM = " + dirNum);
                        }
            
                        Long hlCode = service.getHlCode() ;
                        if (hlCode == null) {
                    	    throw new CMSException(
                    		"HLCODE not set for service["
                			+ s + "] with SNCODE = " + snCode
                			+ " and DIR_NUM = " + dirNum);
                        }
        	        
        	     }
            
        	     String lowerExt = service.getLowerExt();
        	     String upperExt = service.getUpperExt();
        	     if ( (lowerExt == null && upperExt != null) || (lowerExt != null && upperExt == null) ) {
        	         throw new CMSException(
        	                 "Both LOWER_EXT and UPPER_EXT must be set or not for service["
        	                         + s + "] with SNCODE = " + snCode
        	                         + " and DIR_NUM = " + dirNum);
        	     }
        	}

                // Same parameter rules as in checkCreateContractAndServices. These messages also
                // include the contract index and CO_ID.
                Parameter[] parameters = service.getParameters();
                if (parameters != null) {
                    for (int p = 0; p < parameters.length; ++ p) {
			Parameter parameter = parameters[p];
			if (parameter == null) {
			    throw new CMSException("Null parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getPrmId() == null) {
			    throw new CMSException("PRM_ID not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getPrmNo() == null) {
			    throw new CMSException("PRM_NO not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getValue() == null) {
			    throw new CMSException("VALUE not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
			if (parameter.getValueDes() == null) {
			    throw new CMSException("VALUE_DES not set in parameter[" + p + "] in service[" + s + "] with SNCODE = " + snCode + " in contract[" + c + "] with CO_ID = " + coId);
			}
                    }
                }
            }
        }
        _log.debug("<= checkAddServiceList()");
    }
    
    /**
     * Deletion needs only a CO_ID per contract and an SNCODE per service. SPCODE, directory
     * numbers and parameters are not checked.
     */
    protected void checkDeleteServiceList(Customer customer) throws CMSException {
        _log.debug("=> checkDeleteServiceList()");
	if (customer == null) {
	    throw new CMSException("Null customer");
	}
        
        Contract[] contracts = customer.getContracts();
	if ((contracts == null) || (contracts.length == 0)) {
	    throw new CMSException("No contracts set in customer");
	}

	for (int c = 0; c < contracts.length; ++ c) {
	    Contract contract = contracts[c];
	    if (contract == null) {
	        throw new CMSException("Null contract[" + c + "]");
	    }
	    try {
	    	checkAndConvertContractIdentifierToCoId(contract);
	    } catch (CMSException exception) {
	    	throw new CMSException("Unable to get CO_ID in contract[" + c + "]", exception);
	    }
	    
	    Long coId = contract.getCoId() ;
	    
	    Service[] services = contract.getServices();
	    if ((services == null) || (services.length == 0)) {
	        throw new CMSException("No services set in contract[" + c + "] with CO_ID = " + coId);
	    }
            
            for (int s = 0; s < services.length; ++ s) {
            	Service service = services[s];
		if (service == null) {
		    throw new CMSException("Null service[" + s + "] in contract[" + c + "] with CO_ID = " +  coId);
		}
		Long snCode = service.getSnCode();
		if (snCode == null) {
		    throw new CMSException( "SNCODE not set in service[" + s + "] in contract with CO_ID = " + coId );
		}
            }
	}
        _log.debug("<= checkDeleteServiceList()");
    }

}
